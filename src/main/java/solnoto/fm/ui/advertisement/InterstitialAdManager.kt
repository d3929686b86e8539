package solnoto.fm.ui.advertisement

import androidx.appcompat.app.AppCompatActivity
import core.common.domain.interactor.ads.InterstitialAds

/**
 * Full-screen ads at a screen's placements. Ads are not rebuilt in this app: no placement has an
 * ad, and a show request fails at once.
 */
class InterstitialAdManager(
    private var activity: AppCompatActivity?,
    private val view: CompanionAdView?,
    private val interstitialAds: InterstitialAds
) {

    fun canShow(placement: String): Boolean = false

    fun show(placement: String, callback: Callback) {
        callback.onAdFailed()
    }

    /**
     * Drops the activity so it is not retained.
     */
    fun release() {
        activity = null
    }

    interface Callback {
        fun onAdClosed()
        fun onAdFailed()
    }
}
