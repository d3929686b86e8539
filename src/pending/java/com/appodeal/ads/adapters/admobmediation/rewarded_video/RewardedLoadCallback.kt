/*
 * Receives the outcome of an AdMob rewarded load on behalf of the unified rewarded callback. It
 * holds that callback and an ad container, both fixed at construction.
 */
package com.appodeal.ads.adapters.admobmediation.rewarded_video

import com.appodeal.ads.adapters.admob.unified.UnifiedAdContainer
import com.appodeal.ads.adapters.admob.unified.UnifiedAdmobNetwork
import com.appodeal.ads.unified.UnifiedRewardedCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

internal class RewardedLoadCallback(
    private val callback: UnifiedRewardedCallback,
    private val container: UnifiedAdContainer
) : RewardedAdLoadCallback() {

    override fun onAdLoaded(rewardedAd: RewardedAd) {
    }

    /**
     * A failure is logged with the SDK's message and code, then reported as the unified error that
     * UnifiedAdmobNetwork.mapError produces, so the callback sees both forms.
     */
    override fun onAdFailedToLoad(error: LoadAdError) {
        super.onAdFailedToLoad(error)
        callback.printError(error.message, error.code)
        callback.onAdLoadFailed(UnifiedAdmobNetwork.mapError(error))
    }
}
