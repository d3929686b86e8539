/*
 * Loads one Appodeal native ad and hands it to a LoadCallback, paired with an inflated native_ad
 * view. loadAds first lets the base class call requestAds, which initializes AdsManager with the
 * config. It then registers callbacks bound to the listener and activity, and asks Appodeal to
 * cache a native ad. The SDK reports through those callbacks. Shown ads are counted by
 * AdImpressionTracker, while clicks, show failures and expiry are ignored.
 */
package app.ads

import adnetwork.AdImpressionTracker
import adnetwork.AdResult
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import com.appodeal.ads.Appodeal
import com.appodeal.ads.NativeAd
import com.appodeal.ads.NativeCallbacks
import com.appodeal.ads.nativead.NativeAdView
import io.AdsManager
import io.AppodealConfig
import loading.LoadCallback
import nativeads.NativeAdItem
import solnoto.net.adtwister.R

class AppodealNativeLoader constructor(private val appodealConfig: AppodealConfig) :
    AdLoaderBase() {

    /**
     * The view is inflated without a parent, and the cast throws if the layout root is not a
     * NativeAdView.
     */
    private fun inflateAdView(activity: AppCompatActivity): NativeAdView =
        LayoutInflater.from(activity).inflate(R.layout.native_ad, null, false) as NativeAdView

    override fun loadAds(activity: AppCompatActivity, listener: LoadCallback<List<AdResult>>) {
        super.loadAds(activity, listener)
        // Callbacks are set before caching starts, so a load that finishes is reported to this
        // listener.
        Appodeal.setNativeCallbacks(AppodealNativeCallbacks(listener, this, activity))
        Appodeal.cache(activity, Appodeal.NATIVE)
    }

    override fun requestAds(activity: AppCompatActivity?) {
        AdsManager.initialize(activity, appodealConfig)
    }

    class AppodealNativeCallbacks(private val listener: LoadCallback<List<AdResult>>, private val loader: AppodealNativeLoader, private val activity: AppCompatActivity) : NativeCallbacks {

        override fun onNativeLoaded() {
            // Only one ad is requested. If the SDK returns null or an empty list, the listener
            // gets neither onLoaded nor onFailed.
            Appodeal.getNativeAds(1)?.takeIf { it.isNotEmpty() }?.let {
                listener.onLoaded(listOf(NativeAdItem(it.first(), loader.inflateAdView(activity))))
            }
        }

        override fun onNativeFailedToLoad() {
            listener.onFailed()
        }

        override fun onNativeShown(nativeAd: NativeAd) = AdImpressionTracker.trackImpression()

        override fun onNativeClicked(nativeAd: NativeAd) = Unit
        override fun onNativeShowFailed(nativeAd: NativeAd) = Unit
        override fun onNativeExpired() = Unit

    }
}
