/*
 * Loads VAST interstitial ads by one of two paths. When the session loop's url passes
 * IabUtils.isValidUrl, loading goes to the FeedbackRequest delegate. Otherwise the loop's inline
 * markup goes into a PrefsProvider, which runs on a coroutine and reports through an
 * InterstitialEventForwarder holding this adapter, its params and its callback. Both paths cast
 * the generic Unified params and callbacks to their interstitial forms, and createVastListener
 * makes an InterstitialVastListener for the same callback. The delegate is built with this adapter
 * as its host, and onDestroy is passed on to it.
 */
package com.appodeal.ads.adapters.iab.vast.interstitial

import android.app.Activity
import android.content.Context

import com.appodeal.ads.AdUnitParams
import com.appodeal.ads.adapters.iab.unified.PrefsProvider
import com.appodeal.ads.adapters.iab.unified.SessionLoopWrapper
import com.appodeal.ads.adapters.iab.utils.IabCoroutines
import com.appodeal.ads.adapters.iab.utils.IabUtils
import com.appodeal.ads.adapters.iab.vast.unified.FeedbackRequest
import com.appodeal.ads.adapters.iab.vast.unified.InterstitialVastListener
import com.appodeal.ads.adapters.iab.vast.unified.SessionLoop
import com.appodeal.ads.adapters.iab.vast.unified.VastAdListener
import com.appodeal.ads.adapters.iab.vast.unified.VastAdapterHost
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.unified.UnifiedAdCallback
import com.appodeal.ads.unified.UnifiedAdParams
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback
import com.appodeal.ads.unified.UnifiedFullscreenAdParams
import com.appodeal.ads.unified.UnifiedInterstitial
import com.appodeal.ads.unified.UnifiedInterstitialCallback
import com.appodeal.ads.unified.UnifiedInterstitialParams

import kotlinx.coroutines.launch

import videotype.DefaultSettings

class VastInterstitialAdapter : UnifiedInterstitial(), VastAdapterHost {

    /**
     * Marks ads from this adapter as non-rewarded, unlike the rewarded adapter, which uses
     * DefaultSettings.Rewarded.
     */
    override val adType: DefaultSettings = DefaultSettings.NonRewarded

    /**
     * Created once for each adapter instance, so loading from a url and destruction both go
     * through the same delegate.
     */
    val delegate = FeedbackRequest(host = this)

    override fun loadAd(
        context: Context,
        adParams: UnifiedFullscreenAdParams,
        sessionLoop: SessionLoop,
        callback: UnifiedFullscreenAdCallback,
        markup: String
    ) {
        // The provider gets the raw markup and the loop wrapped in a SessionLoopWrapper, and its
        // events go to the forwarder rather than straight to the callback.
        val prefsProvider = PrefsProvider(
            context = context,
            adUnitMarkup = markup,
            placementId = sessionLoop.placementId,
            config = PrefsProvider.DEFAULT_CONFIG,
            sessionLoop = SessionLoopWrapper(sessionLoop),
            eventsListener = InterstitialEventForwarder(
                adapter = this,
                adParams = adParams as UnifiedInterstitialParams,
                callback = callback as UnifiedInterstitialCallback,
            )
        )

        // Runs the provider asynchronously, so loadAd returns before any load result is reported.
        IabCoroutines.CoroutineScopeScope.launch {
            prefsProvider.run()
        }
    }

    override fun createVastListener(
        adParams: UnifiedFullscreenAdParams,
        sessionLoop: SessionLoop,
        callback: UnifiedFullscreenAdCallback
    ): VastAdListener {
        return InterstitialVastListener(
            callback = callback as UnifiedInterstitialCallback,
            sessionLoop = sessionLoop,
        )
    }

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedAdParams,
        adUnitParams: AdUnitParams,
        callback: UnifiedAdCallback
    ) {
        // These bare casts narrow the three parameters for the rest of the method and throw
        // ClassCastException if a type does not match.
        adTypeParams as UnifiedInterstitialParams
        callback as UnifiedInterstitialCallback
        adUnitParams as SessionLoop
        val context = contextProvider.applicationContext
        // A url that passes validation takes priority: a loop that carries both a valid url and
        // markup never reaches the markup path here.
        if (IabUtils.isValidUrl(adUnitParams.url)) {
            delegate.loadFromUrl(context, adTypeParams, adUnitParams, callback)
            return
        }
        (delegate.host as VastAdapterHost).loadAd(context, adTypeParams, adUnitParams, callback, adUnitParams.markup)
    }

    override fun onDestroy() {
        delegate.onDestroy()
    }

    override fun show(activity: Activity, callback: UnifiedFullscreenAdCallback) {
        callback as UnifiedInterstitialCallback
    }
}
