/*
 * Wraps an InMobiInterstitial as a rewarded ad. load builds the ad against the currently resumed
 * activity and starts it. show plays it only once InMobi reports it ready, and onDestroy drops the
 * reference. Load results, clicks, rewards and closes reach the Appodeal callback through
 * InMobiRewardedEventListener, not through this class.
 */
package com.appodeal.ads.adapters.inmobi.rewarded

import android.app.Activity

import com.appodeal.ads.AdUnitParams
import com.appodeal.ads.ShowError
import com.appodeal.ads.adapters.inmobi.InMobiAdUnitParams
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedAdCallback
import com.appodeal.ads.unified.UnifiedAdParams
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback
import com.appodeal.ads.unified.UnifiedRewarded
import com.appodeal.ads.unified.UnifiedRewardedCallback
import com.appodeal.ads.unified.UnifiedRewardedParams
import com.inmobi.ads.InMobiInterstitial

class InMobiRewardedAdapter : UnifiedRewarded() {

    /**
     * Null before load, after onDestroy, or when load found no resumed activity; show treats null
     * as a show failure.
     */
    var interstitial: InMobiInterstitial? = null

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedAdParams,
        adUnitParams: AdUnitParams,
        callback: UnifiedAdCallback
    ) {
        adUnitParams as InMobiAdUnitParams
        adTypeParams as UnifiedRewardedParams
        callback as UnifiedRewardedCallback
        // Without a resumed activity the load fails at once with InternalError, and no ad object
        // is created or kept.
        val activity = contextProvider.resumedActivity ?: run {
            callback.onAdLoadFailed(LoadingError.InternalError)
            return
        }

        interstitial = InMobiInterstitial(
            activity,
            adUnitParams.placementId,
            InMobiRewardedEventListener(callback = callback)
        ).apply {
            // The extras are set before load() is called, so they are in place when the request
            // starts.
            setExtras(adUnitParams.extras)
            load()
        }
    }

    override fun show(activity: Activity, callback: UnifiedFullscreenAdCallback) {
        callback as UnifiedRewardedCallback
        val interstitial = this.interstitial
        // A missing ad or one that is not yet ready reports ErrorDuringShow instead of calling
        // show.
        if (interstitial == null || !interstitial.isReady) {
            callback.onAdShowFailed(ShowError.NetworkShowError.ErrorDuringShow)
        } else {
            interstitial.show()
        }
    }

    override fun onDestroy() {
        interstitial = null
    }
}
