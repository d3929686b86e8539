/*
 * Turns LevelPlay banner-view events for one MREC into UnifiedMrecCallback calls. A successful
 * load hands over the view given at construction, and a display reports revenue built from the ad
 * info. Both kinds of failure print the network's message and code before they are reported.
 */
package com.appodeal.ads.adapters.level_play.mrec

import com.appodeal.ads.ShowError
import com.appodeal.ads.adapters.level_play.ext.LevelPlayExt
import com.appodeal.ads.unified.UnifiedMrecCallback
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.banner.LevelPlayBannerAdView
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener

internal class LevelPlayMrecListener(
    private val callback: UnifiedMrecCallback,
    private val levelPlayMrec: LevelPlayBannerAdView
) : LevelPlayBannerAdViewListener {

    /**
     * A loaded MREC is reported to the callback together with its view.
     */
    override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
        callback.onAdLoaded(levelPlayMrec)
    }

    override fun onAdClicked(adInfo: LevelPlayAdInfo) {
        callback.onAdClicked()
    }

    override fun onAdLoadFailed(error: LevelPlayAdError) {
        // The message and code are printed first, then the error is mapped through LevelPlayExt
        // into a loading error.
        callback.printError(error.errorMessage, error.errorCode)
        callback.onAdLoadFailed(LevelPlayExt.toLoadingError(error))
    }

    override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
        // Revenue is reported on display, not on load, so an MREC that loads but is never shown
        // reports none.
        callback.onAdRevenueReceived(LevelPlayExt.toRevenueInfo(adInfo))
    }

    override fun onAdDisplayFailed(
        adInfo: LevelPlayAdInfo,
        error: LevelPlayAdError
    ) {
        callback.printError(error.errorMessage, error.errorCode)
        // A display failure keeps the raw message and code in the show error instead of being
        // mapped.
        callback.onAdShowFailed(
            ShowError.NetworkShowError.ErrorOnCallback(error.errorMessage, error.errorCode)
        )
    }
}
