/*
 * Forwards events from an AdMob banner view to the unified banner callback. Clicks pass straight
 * through, while a failed load is first logged and then reported as the error that
 * UnifiedAdmobNetwork.mapError derives from it.
 */
package com.appodeal.ads.adapters.admobmediation.banner

import com.appodeal.ads.adapters.admob.unified.UnifiedAdmobNetwork
import com.appodeal.ads.unified.UnifiedBannerCallback
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

internal class BannerViewAdListener(
    private val adView: AdView,
    private val callback: UnifiedBannerCallback,
    private val index: Int
) : AdListener() {

    override fun onAdLoaded() {
    }

    override fun onAdClicked() {
        callback.onAdClicked()
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        super.onAdFailedToLoad(error)
        // Logging comes first, so the raw SDK message and code are recorded before they are
        // translated into the unified error type.
        callback.printError(error.message, error.code)
        callback.onAdLoadFailed(UnifiedAdmobNetwork.mapError(error))
    }
}
