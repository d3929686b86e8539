/*
 * Relays AdLoader events for a native banner to the unified banner callback. A failed load is
 * logged and then reported as a mapped error, while both a click and an opened ad are reported as
 * clicks.
 */
package com.appodeal.ads.adapters.admobnative.banner

import com.appodeal.ads.adapters.admob.unified.UnifiedAdmobNetwork
import com.appodeal.ads.unified.UnifiedBannerCallback
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

internal class NativeBannerAdListener(
    private val callback: UnifiedBannerCallback
) : AdListener() {

    override fun onAdClicked() {
        callback.onAdClicked()
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        super.onAdFailedToLoad(error)
        callback.printError(error.message, error.code)
        callback.onAdLoadFailed(UnifiedAdmobNetwork.mapError(error))
    }

    /**
     * Opening the ad calls the same callback method as a click, so the callback cannot tell the
     * two events apart.
     */
    override fun onAdOpened() {
        super.onAdOpened()
        callback.onAdClicked()
    }
}
