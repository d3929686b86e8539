package solnoto.fm.ui.advertisement

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import core.common.domain.interactor.ads.AdFreeFeatures
import core.common.domain.interactor.ads.BannerAds
import core.common.domain.interactor.ads.InterstitialAds
import core.common.domain.interactor.subscription.CheckSubscriptionUseCase
import adlib.base.api.ads.AdListener
import adlib.base.api.ads.banner.model.Advertisement
import solnoto.fm.ui.BasePresenter

/**
 * Base for screens that show ads. It reacts to ON_PAUSE and ON_RESUME through the annotated
 * methods below, and each subclass decides in requestAds what to load.
 */
abstract class AdPresenter<V : AdView>(
    private val activity: AppCompatActivity,
    view: V,
    private val interstitialAds: InterstitialAds?,
    private val bannerAds: BannerAds?,
    private val adFreeFeatures: AdFreeFeatures?,
    private val checkSubscriptionUseCase: CheckSubscriptionUseCase,
    lifecycle: Lifecycle
) : BasePresenter<V>(view, lifecycle) {

    protected abstract fun requestAds()

    protected fun loadInterstitialAd() {
        // One listener serves both paths, so a banner view from either provider lands in
        // showBanner. Every callback hides the progress indicator.
        val listener = object : AdListener<Advertisement> {
            override fun onAdClosed() {
                getView()?.hideProgress()
            }

            override fun onAdLoaded(advertisement: Advertisement) {
                getView()?.hideProgress()
                getView()?.showBanner(advertisement.bannerView)
            }
        }
        // The interstitial path is taken only when no banner provider is set
        if (interstitialAds != null && bannerAds == null) {
            // show is called right after load, without waiting for onAdLoaded.
            interstitialAds.load(activity, listener)
            interstitialAds.show(activity)
        } else {
            bannerAds?.load(activity, listener)
        }
    }

    protected fun startBannerAd() {
        adFreeFeatures?.start(activity)
    }

    /**
     * Only adFreeFeatures and interstitialAds are stopped; bannerAds has no stop call here.
     */
    protected fun stopAds() {
        adFreeFeatures?.stop()
        interstitialAds?.stop(activity)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onViewPause() {
        stopAds()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onViewResume() {
        // If either feature flag is enabled, ads are stopped and the progress indicator is hidden.
        // Otherwise the subclass requests ads on every resume.
        when {
            checkSubscriptionUseCase.isFeatureEnabled("show_banner") ||
                    checkSubscriptionUseCase.isFeatureEnabled("show_interstitial") -> {
                stopAds()
                getView()?.hideProgress()
            }
            else -> requestAds()
        }
    }
}
