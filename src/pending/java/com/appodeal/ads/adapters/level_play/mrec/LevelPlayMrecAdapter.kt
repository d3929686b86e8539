/*
 * Loads a LevelPlay medium-rectangle banner for the unified MREC interface. load checks the ad
 * unit id, builds and configures the banner view, and attaches a listener that relays its events
 * to the callback. It then prepares banner networks from the ad list in a coroutine before
 * requesting the ad. load and onDestroy share the stored view and job, so onDestroy can stop a
 * pending request and release the view.
 */
package com.appodeal.ads.adapters.level_play.mrec

import com.appodeal.ads.adapters.level_play.LevelPlayAdUnitParams
import com.appodeal.ads.adapters.level_play.mediation.LevelPlayMediation
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedMrec
import com.appodeal.ads.unified.UnifiedMrecCallback
import com.appodeal.ads.unified.UnifiedMrecParams
import com.unity3d.mediation.LevelPlayAdSize
import com.unity3d.mediation.banner.LevelPlayBannerAdView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.c1_2
import kotlinx.coroutines.launch

internal class LevelPlayMrecAdapter : UnifiedMrec<LevelPlayAdUnitParams>() {

    private var loadJob: Job? = null
    private var bannerView: LevelPlayBannerAdView? = null
    private val scope = CoroutineScope(c1_2.a())

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedMrecParams,
        adUnitParams: LevelPlayAdUnitParams,
        callback: UnifiedMrecCallback
    ) {
        // An empty id becomes null, so the single check below rejects it with IncorrectAdunit
        // before any view is created.
        val adUnitId = adUnitParams.adUnitId.takeIf { it.isNotEmpty() }
        if (adUnitId == null) {
            callback.onAdLoadFailed(LoadingError.IncorrectAdunit)
            return
        }
        val size = LevelPlayAdSize.MEDIUM_RECTANGLE
        val adView = LevelPlayBannerAdView(contextProvider.applicationContext, adUnitId).apply {
            if (adUnitParams.autoRefresh) {
                resumeAutoRefresh()
            } else {
                pauseAutoRefresh()
            }
            setAdSize(size)
            // The listener receives the view itself so that it can pass the view to the callback
            // once the ad loads.
            setBannerListener(LevelPlayMrecListener(callback, this))
        }
        bannerView = adView
        // loadAd runs only after network preparation returns in the same coroutine, so cancelling
        // the job before then skips the request.
        loadJob = scope.launch {
            LevelPlayMediation.prepareBannerNetworks(adUnitParams.adList, size)
            adView.loadAd()
        }
    }

    override fun onDestroy() {
        loadJob?.cancel("MREC ad was destroyed")
        // The listener is cleared before destroy so that later events from the view no longer
        // reach the callback.
        bannerView?.setBannerListener(null)
        bannerView?.destroy()
        bannerView = null
    }
}
