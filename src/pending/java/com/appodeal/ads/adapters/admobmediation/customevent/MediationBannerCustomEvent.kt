/*
 * Builds the banner ad that is handed back to the Google mediation SDK. createAd narrows the
 * generic configuration to a banner configuration and wraps it in a MediationBannerAd whose view
 * is a plain View on the application context.
 */
package com.appodeal.ads.adapters.admobmediation.customevent

import android.view.View
import com.google.android.gms.ads.mediation.MediationAdConfiguration
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration

class MediationBannerCustomEvent : MediationCustomEvent() {

    /**
     * The `as` cast throws ClassCastException for any configuration that is not a banner
     * configuration.
     */
    public override fun createAd(
        configuration: MediationAdConfiguration
    ): MediationBannerAd =
        createBannerAd(
            configuration as MediationBannerAdConfiguration
        )

    private companion object {

        fun createBannerAd(
            adConfiguration: MediationBannerAdConfiguration
        ): MediationBannerAd =
            MediationBannerAd {
                // This lambda is the ad's view getter, so each call creates a new View rather than
                // returning a cached one.
                createView(adConfiguration)
            }

        fun createView(configuration: MediationBannerAdConfiguration): View =
            View(configuration.context.applicationContext)
    }
}
