/*
 * Shows an AdMob native ad as a banner. load builds an AdLoader on the application context, with
 * onNativeAdLoaded as its native-ad handler and NativeBannerAdListener for its other events.
 * onNativeAdLoaded stores the ad, inflates the apd_admob_banner layout into a NativeAdView, binds
 * the ad's assets with NativeAdBinder and attaches a revenue listener. Any exception in those
 * steps becomes InternalError. The ad and its view live in two fields that onDestroy releases and
 * clears.
 */
package com.appodeal.ads.adapters.admobnative.banner

import android.content.Context
import android.view.LayoutInflater
import com.appodeal.ads.adapters.admob.R
import com.appodeal.ads.adapters.admob.unified.UnifiedAdRevenueListener
import com.appodeal.ads.adapters.admob.unified.UnifiedAdmobAdUnitParams
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedBanner
import com.appodeal.ads.unified.UnifiedBannerCallback
import com.appodeal.ads.unified.UnifiedBannerParams
import com.appodeal.ads.utils.Log
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView

internal class NativeBannerAd : UnifiedBanner<UnifiedAdmobAdUnitParams>() {

    /**
     * Both fields are set by onNativeAdLoaded and released by onDestroy, so they are null before a
     * load and after destroy.
     */
    private var nativeAd: NativeAd? = null
    private var nativeAdView: NativeAdView? = null

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedBannerParams,
        adUnitParams: UnifiedAdmobAdUnitParams,
        callback: UnifiedBannerCallback
    ) {
        // Inside this block, this@with is the application context; it is used for the loader and
        // is passed on for inflating the layout.
        with(contextProvider.applicationContext) {

            AdLoader.Builder(this@with, adUnitParams.key)
                .forNativeAd {
                    // The handler is a companion function, so the banner instance must be passed
                    // in explicitly as this@NativeBannerAd.
                    onNativeAdLoaded(
                        this@NativeBannerAd,
                        this@with,
                        adTypeParams,
                        callback,
                        it
                    )
                }
                .withAdListener(
                    NativeBannerAdListener(callback)
                )
                .withNativeAdOptions(
                    NativeAdOptions.Builder().apply {
                        // With URL return turned off, the SDK supplies image drawables rather than
                        // URLs, and only one image is requested.
                        setReturnUrlsForImageAssets(false)
                        setRequestMultipleImages(false)
                    }.build()
                )
                .build()
            adUnitParams.request
        }
    }

    /**
     * The ad is destroyed before its view, and both fields are nulled, so a second call finds only
     * nulls and does nothing.
     */
    override fun onDestroy() {
        nativeAd?.destroy()
        nativeAd = null
        nativeAdView?.destroy()
        // removeAllViews detaches the bound asset views from the destroyed container.
        nativeAdView?.removeAllViews()
        nativeAdView = null
    }

    companion object {
        fun onNativeAdLoaded(
            banner: NativeBannerAd,
            context: Context,
            adTypeParams: UnifiedBannerParams,
            callback: UnifiedBannerCallback,
            nativeAd: NativeAd
        ) {
            try {
                banner.nativeAd = nativeAd
                // Inflating with a null parent yields a detached view. The cast throws if the
                // layout root is not a NativeAdView, and the catch below turns that into
                // InternalError.
                banner.nativeAdView =
                    LayoutInflater.from(context)
                        .inflate(R.layout.apd_admob_banner, null) as NativeAdView

                // NativeAdBinder fills the inflated view's asset slots from this ad.
                NativeAdBinder.bind(
                    requireNotNull(banner.nativeAdView),
                    nativeAd
                )
                adTypeParams.needLeaderBoard(context)
                nativeAd.setOnPaidEventListener(
                    UnifiedAdRevenueListener(callback, nativeAd.responseInfo)
                )
            } catch (e: Exception) {
                Log.log(e)
                callback.onAdLoadFailed(LoadingError.InternalError)
            }
        }
    }
}
