/*
 * Coordinates interstitial ads. start() switches the interactor on once and begins a preload,
 * canShow() gates display, and showInterstitial() plays an ad and reports back through callbacks.
 * The flags preloadedCount, showing and started are shared between callers and ad callbacks. After
 * a completed ad, one preloaded ad is consumed and another preload is attempted in the activity's
 * lifecycleScope.
 */
package solnoto.net.adtwister

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.launch
import ads.AdController as InterstitialAd
import ads.AdController.LoadListener as InterstitialAdCallback
import ads.AdController.ShowListener as InterstitialAdListener
import app.settings.SettingsStore as AppPreferences
import java.util.concurrent.CancellationException

class InterstitialInteractor(
    private val maxPreloadCount: Int,
    private val checkNeedShowInterstitialUseCase: NeedShowCheck,
    private val interstitialAd: InterstitialAd,
    private val sharedPreferences: AppPreferences
) : AdShowingState {

    /**
     * Count of loaded ads not yet consumed by a completed show; decrementPreloadCount never takes
     * it below zero.
     */
    private var preloadedCount = 0
    private var showing = false
    /**
     * Cleared when a preload flow ends in cancellation, which makes canShow false and lets start
     * run again.
     */
    private var started = false
    override fun isShowing(): Boolean { return showing }

    fun start(activity: AppCompatActivity) {
        if (!started) {
            started = true
            tryPreloadIfNeeded(activity = activity)
        }
    }

    /**
     * Requires all four conditions: started, the need check passes, no ad is showing, and the
     * controller accepts the placement.
     */
    fun canShow(placementName: String?): Boolean =
        started && checkNeedShow() && !showing && interstitialAd.canShow(placementName)

    fun showInterstitial(
        activity: AppCompatActivity,
        onAdPreStart: (InterstitialAd) -> Unit,
        onComplete: () -> Unit,
        placementName: String?
    ) {
        // Set before starting, so canShow rejects a second show until onFailed or onAdCompleted
        // clears it.
        showing = true
        interstitialAd.run {
            enableStart()
            start(activity, object : InterstitialAdListener {
                override fun onComplete() {
                    // Runs first, so showing is already false and a refill is requested when the
                    // caller's onComplete runs.
                    onAdCompleted(activity)
                    onComplete.invoke()
                }

                // A failed show leaves preloadedCount unchanged and starts no preload.
                override fun onFailed() {
                    showing = false
                    onComplete.invoke()
                }

                // The last-shown time is saved when the ad appears, not when it finishes.
                override fun onShown() {
                    onAdPreStart(interstitialAd)
                    sharedPreferences.setInterstitialLastShownTime(System.currentTimeMillis())
                }
            }, placementName)
        }
    }

    private fun decrementPreloadCount() {
        if (preloadedCount > 0) {
            preloadedCount--
        }
    }

    // Emits nothing: completes once an ad is loaded, fails with a NoSuchElementException cause otherwise
    private fun createPreloadFlow(activity: AppCompatActivity): Flow<Unit> {
        // A successful load increments preloadedCount and closes normally. A failure cancels with
        // a NoSuchElementException cause, which retryWhen in tryPreload inspects.
        return callbackFlow {
            val callback = object : InterstitialAdCallback {
                override fun onLoaded() {
                    preloadedCount++
                    close()
                }

                override fun onLoadFailed() {
                    cancel("not found", NoSuchElementException())
                }
            }
            interstitialAd.load(activity, callback)
            // Keeps the flow open until one of the callbacks closes or cancels it.
            awaitClose()
        }
    }

    private fun tryPreloadIfNeeded(activity: AppCompatActivity) {
        // Preloads only while the check passes, fewer than maxPreloadCount ads are held, and the
        // controller reports state 2.
        if (checkNeedShow() && preloadedCount < maxPreloadCount && interstitialAd.getState() == 2) {
            tryPreload(activity)
        }
    }

    private fun onAdCompleted(activity: AppCompatActivity) {
        showing = false
        decrementPreloadCount()
        tryPreloadIfNeeded(activity)
    }

    private fun tryPreload(activity: AppCompatActivity) {
        activity.lifecycleScope.launch {
            // Each retry calls load again. Because attempt starts at 0, attempt < 50 allows 50
            // retries, or 51 loads in all. When retries run out or the scope is cancelled,
            // onCompletion sees a CancellationException.
            createPreloadFlow(activity)
                .cancellable()
                .retryWhen { cause, attempt ->
                    cause.cause is NoSuchElementException && attempt < 50
                }.onCompletion { cause ->
                    if (cause is CancellationException) {
                        // Resetting this lets a later start call begin preloading again.
                        started = false
                    }
                }
                .collect()
        }
    }

    private fun checkNeedShow(): Boolean {
        return checkNeedShowInterstitialUseCase()
    }
}
