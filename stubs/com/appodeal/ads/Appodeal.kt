// Stand-in for the Appodeal ad SDK (ad networks are not rebuilt; the SDK is not served): only the
// members the app calls. It never calls out: each ad it "loads" is a plain placeholder, a solid view
// with the word "Ad", and it calls the callbacks the app sets as the SDK would (loaded, shown,
// clicked, closed, failed to load when not initialized), on the main thread. The oldest version's ad
// manager calls the SDK's older start (initialize with an app key), its banner at the screen's bottom
// and its native ads (a placeholder card: the title "Ad", a solid icon).
package com.appodeal.ads

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import java.util.WeakHashMap

interface InterstitialCallbacks {
    fun onInterstitialLoaded(isPrecache: Boolean)
    fun onInterstitialFailedToLoad()
    fun onInterstitialShown()
    fun onInterstitialShowFailed() {}
    fun onInterstitialClicked()
    fun onInterstitialClosed()
    fun onInterstitialExpired() {}
}

interface BannerCallbacks {
    fun onBannerLoaded(height: Int, isPrecache: Boolean)
    fun onBannerFailedToLoad()
    fun onBannerShown()
    fun onBannerShowFailed() {}
    fun onBannerClicked()
    fun onBannerExpired() {}
}

object Appodeal {

    const val INTERSTITIAL = 3
    const val BANNER = 1 shl 2
    const val BANNER_VIEW = 64
    const val BANNER_BOTTOM = 8
    const val NATIVE = 1 shl 9

    private const val BANNER_HEIGHT_DP = 50

    private var initializedTypes = 0
    private var loadedTypes = 0
    private var interstitialCallbacks: InterstitialCallbacks? = null
    private var bannerCallbacks: BannerCallbacks? = null
    private val bannerViews = WeakHashMap<Activity, View>()
    private val userSettings = UserSettings()
    private var nativeCallbacks: NativeCallbacks? = null
    private val main = Handler(Looper.getMainLooper())

    @JvmStatic
    fun getUserSettings(context: Context): UserSettings = userSettings

    /** The older start, with an app key. */
    @JvmStatic
    fun initialize(activity: Activity, appKey: String, adTypes: Int) {
        initializedTypes = initializedTypes or adTypes
    }

    @JvmStatic
    fun setLogging(logging: Boolean) {}

    @JvmStatic
    fun setAutoCache(adTypes: Int, autoCache: Boolean) {}

    @JvmStatic
    fun setAutoCacheNativeIcons(autoCache: Boolean) {}

    @JvmStatic
    fun hide(activity: Activity, adTypes: Int) {
        bannerViews[activity]?.visibility = View.GONE
    }

    @JvmStatic
    fun onResume(activity: Activity, adTypes: Int) {}

    @JvmStatic
    fun setSkippableVideoCallbacks(callbacks: SkippableVideoCallbacks) {}

    @JvmStatic
    fun setNonSkippableVideoCallbacks(callbacks: NonSkippableVideoCallbacks) {}

    @JvmStatic
    fun setNativeCallbacks(callbacks: NativeCallbacks) {
        nativeCallbacks = callbacks
    }

    /** The callback gets the errors of the start: none, as nothing is called out. */
    @JvmStatic
    fun initialize(context: Context, adTypes: Int, callback: (errors: List<String>) -> Unit) {
        initializedTypes = initializedTypes or adTypes
        callback(emptyList())
    }

    @JvmStatic
    fun isInitialized(adType: Int): Boolean = initializedTypes and adType == adType

    /** Banners refresh by themselves; interstitials are cached by the app. */
    @JvmStatic
    fun isAutoCacheEnabled(adType: Int): Boolean = adType == BANNER_VIEW

    @JvmStatic
    fun setInterstitialCallbacks(callbacks: InterstitialCallbacks) {
        interstitialCallbacks = callbacks
    }

    @JvmStatic
    fun setBannerCallbacks(callbacks: BannerCallbacks) {
        bannerCallbacks = callbacks
    }

    @JvmStatic @JvmOverloads
    fun cache(activity: Activity, adType: Int, count: Int = 1) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            main.post { cache(activity, adType, count) }
            return
        }
        if (!isInitialized(adType)) {
            if (adType == INTERSTITIAL) interstitialCallbacks?.onInterstitialFailedToLoad()
            else if (adType == NATIVE) nativeCallbacks?.onNativeFailedToLoad() else bannerCallbacks?.onBannerFailedToLoad()
            return
        }
        if (adType == NATIVE) {
            nativeCallbacks?.onNativeLoaded(List(count) { PlaceholderNativeAd() })
            return
        }
        loadedTypes = loadedTypes or adType
        if (adType == INTERSTITIAL) interstitialCallbacks?.onInterstitialLoaded(false)
        else bannerCallbacks?.onBannerLoaded(BANNER_HEIGHT_DP, false)
    }

    @JvmStatic
    fun isLoaded(adType: Int): Boolean = loadedTypes and adType == adType

    @JvmStatic @JvmOverloads
    fun canShow(adType: Int, placement: String = "default"): Boolean = isLoaded(adType)

    @JvmStatic @JvmOverloads
    fun show(activity: Activity, adType: Int, placement: String = "default"): Boolean {
        if (adType == BANNER_BOTTOM) {
            if (!isLoaded(BANNER)) return false
            val banner = getBannerView(activity)
            if (banner.parent == null) activity.findViewById<ViewGroup>(android.R.id.content)
                .addView(banner, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(activity, BANNER_HEIGHT_DP), Gravity.BOTTOM))
            banner.visibility = View.VISIBLE
            bannerCallbacks?.onBannerShown()
            return true
        }
        if (!isLoaded(adType)) return false
        if (adType == BANNER_VIEW) {
            getBannerView(activity).visibility = View.VISIBLE
            bannerCallbacks?.onBannerShown()
            return true
        }
        loadedTypes = loadedTypes and adType.inv()
        showInterstitial(activity)
        return true
    }

    /** One banner view an activity, as the SDK gives. */
    @JvmStatic
    fun getBannerView(activity: Activity): View = bannerViews.getOrPut(activity) {
        placeholder(activity, Color.rgb(255, 193, 7)).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(activity, BANNER_HEIGHT_DP))
            setOnClickListener { bannerCallbacks?.onBannerClicked() }
        }
    }

    private fun showInterstitial(activity: Activity) {
        val dialog = Dialog(activity, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
        val content = FrameLayout(activity)
        content.addView(placeholder(activity, Color.rgb(0, 150, 136)).apply {
            setOnClickListener { interstitialCallbacks?.onInterstitialClicked() }
        })
        content.addView(Button(activity).apply {
            text = "Close"
            setOnClickListener { dialog.dismiss() }
        }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        dialog.setContentView(content)
        dialog.setOnDismissListener { interstitialCallbacks?.onInterstitialClosed() }
        dialog.show()
        interstitialCallbacks?.onInterstitialShown()
    }

    /** A native ad as the card reads it: no rating, one solid icon, no big image, no provider view. */
    private class PlaceholderNativeAd : NativeAd {
        private val icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(255, 193, 7)) }
        override fun getTitle() = "Ad"
        override fun getDescription() = "A placeholder native ad"
        override fun getRating() = 0f
        override fun getIcon() = icon
        override fun getImage(): Bitmap? = null
        override fun getProviderView(context: Context): View? = null
        override fun registerViewForInteraction(view: View) {}
        override fun unregisterViewForInteraction() {}
    }

    private fun placeholder(context: Context, color: Int): TextView = TextView(context).apply {
        text = "Ad"
        gravity = Gravity.CENTER
        textSize = 24f
        setTextColor(Color.BLACK)
        setBackgroundColor(color)
    }

    private fun dp(context: Context, value: Int): Int = (value * context.resources.displayMetrics.density).toInt()
}
