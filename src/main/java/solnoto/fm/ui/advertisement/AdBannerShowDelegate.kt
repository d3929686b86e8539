/*
 * Shows banner ads from a repository while the view's lifecycle is resumed, unless the
 * subscription check for the "show_banner" feature returns true. Construction starts the resume
 * loop through resumeBanner. Each resume checks the feature again, then collects banners and
 * checks again before showing each one. A true result hides the banner and cancels the loop.
 */
package solnoto.fm.ui.advertisement

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.repeatOnLifecycle
import subscription.CheckSubscriptionUseCase
import banner.BannerRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import solnoto.net.adtwister.NativeAdInteractor

class AdBannerShowDelegate(
    private val view: AdBannerView,
    private val bannerRepository: BannerRepository?,
    private val nativeInteractor: NativeAdInteractor? = null,
    private val checkSubscriptionUseCase: CheckSubscriptionUseCase,
) {
    /**
     * Job of the resume loop. hideAd cancels and clears it, and isJobFinished reads it.
     */
    private var loadJob: Job? = null

    init {
        resumeBanner()
    }

    private fun cancelJob() {
        loadJob?.cancel()
        loadJob = null
    }

    /**
     * Runs the feature check on the IO dispatcher. A true result means banners must stay hidden.
     */
    private suspend fun checkSubscription(): Boolean = withContext(Dispatchers.IO) {
        checkSubscriptionUseCase.isFeatureEnabled("show_banner")
    }

    private suspend fun checkSubscriptionAndDisableAd(): Boolean {
        val isUserSubscribed = checkSubscription()
        if (isUserSubscribed) hideAd()
        return isUserSubscribed
    }

    /**
     * Suspends while collecting, so it returns only when the flow completes or the coroutine is
     * cancelled. With no repository it returns at once and nothing is shown.
     */
    private suspend fun loadBanner() {
        val bannerRepository = bannerRepository ?: return
        bannerRepository.observeBanners(view.getActivity())
            .onStart { Log.d("MyTag", "loadBanner: start") }
            .onEach {  state ->
                if (!checkSubscriptionAndDisableAd()) {
                    Log.d("MyTag", "loadBanner: on each")
                    view.showBanner(state.bannerView)
                }
            }
            .onCompletion { Log.d("MyTag", "loadBanner: on complete")}
            .collect()
    }

    private suspend fun loadBannersIfNeed() {
        if (checkSubscriptionAndDisableAd()) return
        loadBanner()
    }

    fun hideAd() {
        cancelJob()
        view.hideBanner()
    }

    /**
     * True when no job exists or the job was cancelled. A running or normally completed job gives
     * false.
     */
    fun isJobFinished(): Boolean = loadJob?.isCancelled ?: true

    fun resumeBanner() {
        val lifecycle = view.lifecycle
        loadJob = lifecycle.coroutineScope.launch {
            // The block restarts each time the lifecycle reaches RESUMED and is cancelled when it
            // drops below RESUMED, so every resume checks the feature again.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                loadBannersIfNeed()
            }
        }
    }
}
