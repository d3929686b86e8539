package core.common.domain.interactor.ads

import androidx.appcompat.app.AppCompatActivity

/**
 * Full-screen ads between screens. Ads are not rebuilt in this app: nothing implements it, and the
 * screens get none.
 */
interface InterstitialAds {

    /**
     * Starts loading ads for the given screen.
     */
    fun start(activity: AppCompatActivity)
}
