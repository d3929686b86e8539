package solnoto.fm.ui.advertisement

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import solnoto.net.adtwister.InterstitialInteractor

/**
 * The app's interstitial ads for a screen without a controller of its own (the stations grid): the
 * container's, which the player's placements use. None shows where the container hands out none,
 * or where its interstitials may not show (a subscriber, ad-free time, ads blocked).
 */
class AdManager(private val interstitialAds: InterstitialInteractor?) {

    /**
     * Shows an interstitial over the activity when one is loaded; the first call loads one.
     */
    fun show(activity: Activity) {
        val screen = activity as? AppCompatActivity ?: return
        interstitialAds?.start(screen)
        val controller = InterstitialAdController(screen, null, interstitialAds)
        if (!controller.isReady(PLACEMENT)) {
            controller.release()
            return
        }
        controller.showInterstitial(PLACEMENT, object : InterstitialAdController.InterstitialAdCallback {
            override fun onAdStarted() = Unit

            // The ad closed: the screen's back press is its own again.
            override fun onBackSkipped() = controller.release()
        })
    }

    private companion object {
        const val PLACEMENT = "default"
    }
}
