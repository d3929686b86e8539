/*
 * Loads and shows a LevelPlay rewarded ad for the unified rewarded interface. load rejects an
 * empty ad unit id, creates the ad with a listener that forwards events to the callback, and then
 * prepares rewarded networks from the ad list in a coroutine before loading. show uses the stored
 * ad only when it reports ready. onDestroy cancels any pending load and detaches the listener.
 */
package com.appodeal.ads.adapters.level_play.rewarded_video

import android.app.Activity
import com.appodeal.ads.ShowError
import com.appodeal.ads.adapters.level_play.LevelPlayAdUnitParams
import com.appodeal.ads.adapters.level_play.mediation.LevelPlayMediation
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedRewarded
import com.appodeal.ads.unified.UnifiedRewardedCallback
import com.appodeal.ads.unified.UnifiedRewardedParams
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.c1_2
import kotlinx.coroutines.launch

internal class LevelPlayRewardedAdapter : UnifiedRewarded<LevelPlayAdUnitParams>() {

    private var loadJob: Job? = null
    private var rewardedAd: LevelPlayRewardedAd? = null
    private val scope = CoroutineScope(c1_2.a())

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedRewardedParams,
        adUnitParams: LevelPlayAdUnitParams,
        callback: UnifiedRewardedCallback
    ) {
        // An empty id becomes null and fails at once with IncorrectAdunit, so no ad object is
        // created.
        val adUnitId = adUnitParams.adUnitId.takeIf { it.isNotEmpty() }
        if (adUnitId == null) {
            callback.onAdLoadFailed(LoadingError.IncorrectAdunit)
            return
        }
        val ad = LevelPlayRewardedAd(adUnitId).apply {
            setListener(LevelPlayRewardedListener(callback))
        }
        // Stored so that show and onDestroy can reach the same ad.
        rewardedAd = ad
        // Preparation and loadAd run in order inside one job, so cancelling the job first stops
        // the load request.
        loadJob = scope.launch {
            LevelPlayMediation.prepareRewardedNetworks(adUnitParams.adList)
            ad.loadAd()
        }
    }

    override fun onDestroy() {
        loadJob?.cancel("Rewarded ad was destroyed")
        rewardedAd?.setListener(null)
        // Once cleared, any later show finds null and reports ErrorDuringShow.
        rewardedAd = null
    }

    override fun show(activity: Activity, callback: UnifiedRewardedCallback) {
        // The ad is read into a local once, so the null check and the calls below use the same
        // instance.
        val ad = rewardedAd
        // This fails with ErrorDuringShow when load never ran, when onDestroy has cleared the ad,
        // or when the ad is not ready yet.
        if (ad != null && ad.isAdReady()) {
            ad.showAd(activity)
        } else {
            callback.onAdShowFailed(ShowError.NetworkShowError.ErrorDuringShow)
        }
    }
}
