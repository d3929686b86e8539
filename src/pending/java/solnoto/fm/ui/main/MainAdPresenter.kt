package solnoto.fm.ui.main

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import core.common.domain.interactor.ads.AdFreeFeatures
import core.common.domain.interactor.ads.BannerAds
import core.common.domain.interactor.ads.InterstitialAds
import core.common.domain.interactor.subscription.CheckSubscriptionUseCase
import solnoto.fm.ui.advertisement.AdPresenter
import solnoto.fm.ui.advertisement.AdView

/**
 * Decorator over mainPresenter that adds ad handling to the main screen. Calls other than ads go
 * to the wrapped presenter.
 */
class MainAdPresenter(
    private val mainPresenter: MainPresenter,
    activity: AppCompatActivity,
    view: AdView,
    interstitialAds: InterstitialAds?,
    bannerAds: BannerAds?,
    adFreeFeatures: AdFreeFeatures?,
    checkSubscriptionUseCase: CheckSubscriptionUseCase,
    lifecycle: Lifecycle
) : AdPresenter<AdView>(
    activity,
    view,
    interstitialAds,
    bannerAds,
    adFreeFeatures,
    checkSubscriptionUseCase,
    lifecycle
), MainPresenter {

    /**
     * The ad is loaded before adFreeFeatures is started, so both run on each resume that requests
     * ads.
     */
    override fun requestAds() {
        loadInterstitialAd()
        startBannerAd()
    }

    override fun refresh() {
        mainPresenter.refresh()
    }
}
