package solnoto.fm.ui.advertisement

import core.common.domain.interactor.ads.AdFreeFeatures
import core.common.domain.interactor.ads.BannerAds
import core.common.domain.interactor.ads.InterstitialAds

/**
 * Ads of one screen. Ads are not rebuilt in this app, so the controller shows none and reports
 * ads as disabled.
 */
class AdsController(
    private val host: AdsHost,
    private val bannerAds: BannerAds?,
    private val interstitialAds: InterstitialAds?,
    private val adFreeFeatures: AdFreeFeatures?
) {

    fun isAdsDisabled(): Boolean = true
}
