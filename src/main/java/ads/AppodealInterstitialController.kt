/*
 * Shows Appodeal interstitials through the load and show state machine of BaseAdController. The
 * init block sends every Appodeal interstitial callback into the base class. Load results become
 * notifyLoaded or notifyLoadFailed, and show events become onShown, onFailed or onComplete. doLoad
 * caches one interstitial, first initializing the SDK through AdsManager when needed. doShow
 * passes the mapped placement name to Appodeal.show.
 */
package ads

import androidx.appcompat.app.AppCompatActivity
import com.appodeal.ads.Appodeal
import com.appodeal.ads.InterstitialCallbacks
import io.AdsManager
import io.AppodealConfig

class AppodealInterstitialController(private val appodealConfig: AppodealConfig) : BaseAdController() {

    private fun cacheInterstitial(activity: AppCompatActivity) {
        Appodeal.cache(activity, Appodeal.INTERSTITIAL, 1)
    }

    init {
        Appodeal.setInterstitialCallbacks(object : InterstitialCallbacks {
            override fun onInterstitialExpired() {}

            override fun onInterstitialClicked() {}

            override fun onInterstitialLoaded(isPrecache: Boolean) {
                notifyLoaded()
            }

            override fun onInterstitialFailedToLoad() {
                notifyLoadFailed()
            }

            override fun onInterstitialShown() {
                onShown()
            }

            override fun onInterstitialShowFailed() {
                onFailed()
            }

            override fun onInterstitialClosed() {
                onComplete()
            }
        })
    }

    /**
     * Maps app placement keys to Appodeal placement names. Both station keys go to
     * FullscreenOnStart, and anything else, null included, goes to default.
     */
    private fun resolvePlacement(placement: String?): String {
        return when (placement) {
            "click_stream_station" -> "FullscreenOnStart"
            "swipe_station" -> "FullscreenOnStart"
            else -> "default"
        }
    }

    /**
     * The base state must be 1 (ready) and Appodeal must also allow the mapped placement. For
     * example, a null placement checks the default placement.
     */
    override fun canShow(placement: String?): Boolean =
        super.canShow(placement) && Appodeal.canShow(Appodeal.INTERSTITIAL, resolvePlacement(placement))

    override fun doLoad(activity: AppCompatActivity) {
        // If an interstitial is already loaded, nothing is cached and it is reported as loaded
        // at once.
        if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
            notifyLoaded()
        } else {
            if (Appodeal.isInitialized(Appodeal.INTERSTITIAL).not()) {
                // Caching waits for initialization; when it is not granted, the load is reported
                // as failed.
                AdsManager.initialize(activity, appodealConfig) { granted ->
                    if (granted) {
                        cacheInterstitial(activity)
                    } else {
                        notifyLoadFailed()
                    }
                }
                return
            }
            cacheInterstitial(activity)
        }
    }

    override fun doShow(activity: AppCompatActivity, placement: String?): Boolean {
        val showed = Appodeal.show(activity, Appodeal.INTERSTITIAL, resolvePlacement(placement))
        // When Appodeal refuses to show, onFailed runs. This puts the base state back to 1 and
        // tells and clears the stored callback.
        if (showed.not()) {
            onFailed()
        }
        return showed
    }

    companion object
}
