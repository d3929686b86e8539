/*
 * Loads VAST rewarded-video ads in the same two ways as the interstitial adapter. If the session
 * loop's url is valid, the FeedbackRequest delegate loads it. Otherwise a PrefsProvider built from
 * the loop's markup runs on a coroutine and reports to a RewardedEventForwarder. Every entry point
 * casts the shared Unified params and callbacks to their rewarded types, so an adapter given
 * interstitial objects fails with ClassCastException. createVastListener pairs a
 * RewardedVastListener with the rewarded callback, and onDestroy is passed on to the delegate,
 * which holds this adapter as its host.
 */
package com.appodeal.ads.adapters.iab.vast.rewarded_video

import android.app.Activity
import android.content.Context

import com.appodeal.ads.AdUnitParams
import com.appodeal.ads.adapters.iab.unified.PrefsProvider
import com.appodeal.ads.adapters.iab.unified.SessionLoopWrapper
import com.appodeal.ads.adapters.iab.utils.IabCoroutines
import com.appodeal.ads.adapters.iab.utils.IabUtils
import com.appodeal.ads.adapters.iab.vast.unified.FeedbackRequest
import com.appodeal.ads.adapters.iab.vast.unified.RewardedVastListener
import com.appodeal.ads.adapters.iab.vast.unified.SessionLoop
import com.appodeal.ads.adapters.iab.vast.unified.VastAdListener
import com.appodeal.ads.adapters.iab.vast.unified.VastAdapterHost
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.unified.UnifiedAdCallback
import com.appodeal.ads.unified.UnifiedAdParams
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback
import com.appodeal.ads.unified.UnifiedFullscreenAdParams
import com.appodeal.ads.unified.UnifiedRewarded
import com.appodeal.ads.unified.UnifiedRewardedCallback
import com.appodeal.ads.unified.UnifiedRewardedParams

import kotlinx.coroutines.launch

import videotype.DefaultSettings

class VastRewardedAdapter : UnifiedRewarded(), VastAdapterHost {

    /**
     * Marks ads from this adapter as rewarded, which separates it from the non-rewarded
     * interstitial adapter.
     */
    override val adType: DefaultSettings = DefaultSettings.Rewarded

    val delegate = FeedbackRequest(host = this)

    override fun loadAd(
        context: Context,
        adParams: UnifiedFullscreenAdParams,
        sessionLoop: SessionLoop,
        callback: UnifiedFullscreenAdCallback,
        markup: String
    ) {
        // The forwarder receives the rewarded params and callback, cast here, along with this
        // adapter, so provider events are routed back to the rewarded callback.
        val prefsProvider = PrefsProvider(
            context = context,
            adUnitMarkup = markup,
            placementId = sessionLoop.placementId,
            config = PrefsProvider.DEFAULT_CONFIG,
            sessionLoop = SessionLoopWrapper(sessionLoop),
            eventsListener = RewardedEventForwarder(
                adapter = this,
                adParams = adParams as UnifiedRewardedParams,
                callback = callback as UnifiedRewardedCallback,
            )
        )

        // Fire-and-forget launch: load outcomes come later through the forwarder, not from this
        // call.
        IabCoroutines.CoroutineScopeScope.launch {
            prefsProvider.run()
        }
    }

    override fun createVastListener(
        adParams: UnifiedFullscreenAdParams,
        sessionLoop: SessionLoop,
        callback: UnifiedFullscreenAdCallback
    ): VastAdListener {
        // The listener is bound to the session loop it is given, so a listener made for one loop
        // reports against that loop.
        return RewardedVastListener(
            callback = callback as UnifiedRewardedCallback,
            sessionLoop = sessionLoop,
        )
    }

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedAdParams,
        adUnitParams: AdUnitParams,
        callback: UnifiedAdCallback
    ) {
        // Smart-casting casts: after these lines the parameters are treated as rewarded and
        // SessionLoop types, and a mismatch throws ClassCastException.
        adTypeParams as UnifiedRewardedParams
        callback as UnifiedRewardedCallback
        adUnitParams as SessionLoop
        val context = contextProvider.applicationContext
        // Only a url that passes IabUtils.isValidUrl takes the delegate path, and the early return
        // keeps the markup path from also running.
        if (IabUtils.isValidUrl(adUnitParams.url)) {
            delegate.loadFromUrl(context, adTypeParams, adUnitParams, callback)
            return
        }
        (delegate.host as VastAdapterHost).loadAd(context, adTypeParams, adUnitParams, callback, adUnitParams.markup)
    }

    /**
     * The delegate's cleanup is this adapter's whole cleanup.
     */
    override fun onDestroy() {
        delegate.onDestroy()
    }

    override fun onPrepareToShow(
        activity: Activity,
        adTypeParams: UnifiedAdParams,
    ) {
        adTypeParams as UnifiedRewardedParams
    }

    override fun show(activity: Activity, callback: UnifiedFullscreenAdCallback) {
        callback as UnifiedRewardedCallback
    }
}
