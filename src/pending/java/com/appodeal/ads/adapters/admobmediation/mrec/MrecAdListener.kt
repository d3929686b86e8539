/*
 * Relays AdMob events for an MREC AdView to the unified MREC callback. A successful load hands
 * over the view itself, clicks pass through, and failures are logged before being reported as
 * mapped errors.
 */
package com.appodeal.ads.adapters.admobmediation.mrec

import com.appodeal.ads.adapters.admob.unified.UnifiedAdmobNetwork
import com.appodeal.ads.unified.UnifiedMrecCallback
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

internal class MrecAdListener(
    private val adView: AdView,
    private val callback: UnifiedMrecCallback
) : AdListener() {

    override fun onAdLoaded() {
        // The AdView given at construction is delivered as the loaded ad, so each listener
        // instance serves exactly one view.
        callback.onAdLoaded(adView)
    }

    override fun onAdClicked() {
        callback.onAdClicked()
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        super.onAdFailedToLoad(error)
        callback.printError(error.message, error.code)
        callback.onAdLoadFailed(UnifiedAdmobNetwork.mapError(error))
    }
}
