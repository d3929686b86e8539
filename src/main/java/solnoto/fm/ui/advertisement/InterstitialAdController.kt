/*
 * Shows interstitial ads through an interactor and locks the screen while one plays. When the
 * interactor signals an ad is about to start, the controller enables a callback that swallows back
 * presses, locks orientation and notifies the caller. For banner-type ads it also passes the
 * container to the companion view. When the ad completes, the companion is closed, the lock is
 * lifted, and onBackSkipped fires if the lock was still on. After release the back callback is
 * detached and showInterstitial does nothing.
 */
package solnoto.fm.ui.advertisement

import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import extensions.setOrientationLock
import ads.AdController
import ads.BannerController
import solnoto.net.adtwister.InterstitialInteractor

class InterstitialAdController(
    private var activity: AppCompatActivity?,
    private val view: CompanionAdView?,
    private val interstitialInteractor: InterstitialInteractor?,
) {
    /**
     * Starts disabled, so registering it in init has no effect until an ad starts.
     */
    private val backPressedCallback: OnBackPressedCallback = InterstitialBackCallback()

    init {
        activity?.onBackPressedDispatcher?.addCallback(backPressedCallback)
    }

    private fun setBackPressLocked(isLocked: Boolean) {
        backPressedCallback.isEnabled = isLocked
        activity?.setOrientationLock(isLocked)
    }

    private fun handleAdShown(callback: InterstitialAdCallback, ad: AdController) {
        setBackPressLocked(true)
        callback.onAdStarted()
        if (ad is BannerController)
            showCompanionView(ad.getContainer())
    }

    private fun handleBackPress(callback: InterstitialAdCallback) {
        if (consumeBackPressEnabled()) {
            callback.onBackSkipped()
        }
    }

    private fun showCompanionView(companionVew: ViewGroup?) {
        companionVew?.let { view?.showCompanion(it) }
    }

    /**
     * Returns whether the lock was on, then turns it off. A second completion without a new start
     * therefore gives false.
     */
    private fun consumeBackPressEnabled() = backPressedCallback.isEnabled.also {
        setBackPressLocked(false)
    }

    private fun handleAdClosed(callback: InterstitialAdCallback) {
        view?.onCompanionClosed()
        handleBackPress(callback)
    }

    fun release() {
        backPressedCallback.remove()
        activity = null
    }

    fun isReady(placement: String) =
        interstitialInteractor?.canShow(placement) == true

    fun showInterstitial(placement: String, callback: InterstitialAdCallback) {
        activity?.let { activity ->
            interstitialInteractor?.showInterstitial(
                activity = activity,
                onAdPreStart = { handleAdShown(callback, it) },
                onComplete = { handleAdClosed(callback) },
                placementName = placement
            )
        }
    }

    companion object {
    }

    interface InterstitialAdCallback {
        fun onAdStarted()
        fun onBackSkipped()
    }

    // Swallows back presses while an interstitial is on screen.
    private class InterstitialBackCallback : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() = Unit
    }
}
