/*
 * Supplies the interstitial ad for the Google mediation SDK. createAd casts the configuration to
 * an interstitial configuration and returns a new InterstitialCustomAd, which is built without
 * reading anything from that configuration.
 */
package com.appodeal.ads.adapters.admobmediation.customevent

import android.content.Context
import com.google.android.gms.ads.mediation.MediationAdConfiguration
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration

class MediationInterstitialCustomEvent : MediationCustomEvent() {

    /**
     * A configuration of any other format makes the cast throw ClassCastException before any ad is
     * created.
     */
    public override fun createAd(
        configuration: MediationAdConfiguration
    ): MediationInterstitialAd =
        createInterstitialAd(
            configuration as MediationInterstitialAdConfiguration
        )

    private companion object {

        fun createInterstitialAd(
            adConfiguration: MediationInterstitialAdConfiguration
        ): MediationInterstitialAd {
            return InterstitialCustomAd()
        }

        fun checkContext(context: Context) = Unit
    }
}
