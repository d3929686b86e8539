/*
 * Supplies the rewarded ad for the Google mediation SDK. createAd casts the configuration to a
 * rewarded configuration and returns a new RewardedCustomAd, which is built without reading that
 * configuration.
 */
package com.appodeal.ads.adapters.admobmediation.customevent

import android.content.Context
import com.google.android.gms.ads.mediation.MediationAdConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration

class MediationRewardedCustomEvent : MediationCustomEvent() {

    /**
     * Passing any other configuration type makes the cast throw ClassCastException.
     */
    public override fun createAd(
        configuration: MediationAdConfiguration
    ): MediationRewardedAd =
        createRewardedAd(
            configuration as MediationRewardedAdConfiguration
        )

    private companion object {

        fun createRewardedAd(
            adConfiguration: MediationRewardedAdConfiguration
        ): MediationRewardedAd {
            return RewardedCustomAd()
        }

        fun checkContext(context: Context) = Unit
    }
}
