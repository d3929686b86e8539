/*
 * Binds a NativeAd to its NativeAdView as soon as it is built, and undoes both on release.
 */
package app.nativead

import com.appodeal.ads.NativeAd
import com.appodeal.ads.nativead.NativeAdView

class NativeAdBinder(
    private val nativeAd: NativeAd,
    private val viewContainer: NativeAdView
): NativeAdBase() {

    init {
        // Runs during construction, so the view is already registered when the constructor
        // returns.
        registerView()
    }

    protected fun registerView() {
        viewContainer.registerView(nativeAd)
    }

    override fun release() {
        // Reverses the setup order: the view is unregistered first, then the ad is destroyed.
        viewContainer.unregisterView()
        nativeAd.destroy()
    }
}
