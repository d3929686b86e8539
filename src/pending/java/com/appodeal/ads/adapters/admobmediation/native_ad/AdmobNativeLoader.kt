/*
 * Extends AdmobNative with a load listener that screens each loaded native ad through
 * checkPriceLimit on its response info. An ad whose response info is null, or for which the check
 * yields null, is reported to the unified callback as NoFill. Otherwise a revenue listener is
 * attached and the ad is converted with toUnifiedNativeAd.
 */
package com.appodeal.ads.adapters.admobmediation.native_ad

import com.appodeal.ads.adapters.admob.native_ad.AdmobNative
import com.appodeal.ads.adapters.admob.native_ad.toUnifiedNativeAd
import com.appodeal.ads.adapters.admob.unified.UnifiedAdRevenueListener
import com.appodeal.ads.adapters.admobmediation.checkPriceLimit
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedNativeCallback
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.nativead.NativeAd

internal class AdmobNativeLoader : AdmobNative() {

    /**
     * A listener is created for each callback, so every load routes its result to the callback it
     * was made for.
     */
    override fun createLoadListener(callback: UnifiedNativeCallback): NativeAd.OnNativeAdLoadedListener =
        NativeAd.OnNativeAdLoadedListener { nativeAd ->
            handleNativeAdLoaded(callback, nativeAd)
        }

    private companion object {
        fun handleNativeAdLoaded(
            callback: UnifiedNativeCallback,
            nativeAd: NativeAd
        ) {
            val responseInfo: ResponseInfo? = nativeAd.responseInfo

            // A missing response or a reached price limit is reported as no fill
            val amount = responseInfo?.let { checkPriceLimit(it) }
            if (amount == null) {
                val error = LoadingError.NoFill
                callback.printError("Admob Mediation - custom event price limit reached", error.code)
                callback.onAdLoadFailed(error)
                return
            }
            // The revenue listener is attached only after the price check passes, so a rejected ad
            // reports no paid events to the callback.
            nativeAd.setOnPaidEventListener(UnifiedAdRevenueListener(callback,
                nativeAd.responseInfo
            ))

            val unifiedNativeAd = nativeAd.toUnifiedNativeAd()

        }
    }
}
