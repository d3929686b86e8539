/*
 * Gives the Google mediation SDK a native ad. createAd casts the configuration to a native
 * configuration, which throws ClassCastException for other formats, and returns a new
 * NativeCustomAd.
 */
package com.appodeal.ads.adapters.admobmediation.customevent

import com.google.android.gms.ads.mediation.MediationAdConfiguration
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration

class MediationNativeCustomEvent : MediationCustomEvent() {

    public override fun createAd(configuration: MediationAdConfiguration): NativeCustomAd {
        val adConfiguration = configuration as MediationNativeAdConfiguration
        return NativeCustomAd()
    }
}
