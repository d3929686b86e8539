/*
 * Turns InMobi interstitial events into calls on the Appodeal rewarded callback, one callback
 * method for each event. Revenue data is reported before onAdLoaded. Every load failure is
 * reported as NoFill after InMobi's message and code are printed, and a reward unlock is reported
 * as onAdFinished.
 */
package com.appodeal.ads.adapters.inmobi.rewarded

import com.appodeal.ads.ShowError
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedRewardedCallback
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener

import com.appodeal.ads.adapters.inmobi.InMobiImpressionMapper

class InMobiRewardedEventListener(
    val callback: UnifiedRewardedCallback,
) : InterstitialAdEventListener() {

    override fun onAdLoadSucceeded(rewarded: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
        // Revenue is sent first, so it is already recorded when the loaded signal arrives.
        callback.onAdRevenueReceived(InMobiImpressionMapper.toImpressionLevelData(adMetaInfo))
        callback.onAdLoaded()
    }

    override fun onAdLoadFailed(rewarded: InMobiInterstitial, status: InMobiAdRequestStatus) {
        // The specific InMobi status is kept only in this printed message; the callback always
        // gets NoFill, whatever the status code.
        callback.printError(status.message, status.statusCode)
        callback.onAdLoadFailed(LoadingError.NoFill)
    }

    override fun onAdClicked(
        rewarded: InMobiInterstitial,
        map: MutableMap<Any?, Any?>
    ) {
        callback.onAdClicked()
    }

    override fun onRewardsUnlocked(
        rewarded: InMobiInterstitial,
        map: MutableMap<Any?, Any?>
    ) {
        // The reward event is mapped to onAdFinished, which is how completion is signalled to the
        // rewarded callback.
        callback.onAdFinished()
    }

    override fun onAdDisplayed(rewarded: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
    }

    override fun onAdDisplayFailed(rewarded: InMobiInterstitial) {
        // Covers failures InMobi raises during display, as distinct from the not-ready case that
        // the adapter's show handles.
        callback.onAdShowFailed(ShowError.NetworkShowError.ErrorOnCallback())
    }

    override fun onAdDismissed(rewarded: InMobiInterstitial) {
        callback.onAdClosed()
    }

}
