/*
 * Receives the outcome of an AdMob interstitial load on behalf of the unified interstitial
 * callback. It holds that callback and an ad container, both fixed at construction.
 */
package com.appodeal.ads.adapters.admobmediation.interstitial

import com.appodeal.ads.adapters.admob.unified.UnifiedAdContainer
import com.appodeal.ads.adapters.admob.unified.UnifiedAdmobNetwork
import com.appodeal.ads.unified.UnifiedInterstitialCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

internal class InterstitialLoadCallback(
    private val callback: UnifiedInterstitialCallback,
    private val container: UnifiedAdContainer
) : InterstitialAdLoadCallback() {

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
    }

    /**
     * A failure reaches the callback in two forms: first as the SDK's own message and code through
     * printError, then as the unified error that UnifiedAdmobNetwork.mapError derives from it.
     */
    override fun onAdFailedToLoad(error: LoadAdError) {
        super.onAdFailedToLoad(error)
        callback.printError(error.message, error.code)
        callback.onAdLoadFailed(UnifiedAdmobNetwork.mapError(error))
    }
}
