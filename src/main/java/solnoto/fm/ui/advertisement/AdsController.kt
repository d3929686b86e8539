package solnoto.fm.ui.advertisement

import ads.access.AccessCheck
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import banner.BannerRepository
import ct.AppContainer
import solnoto.net.adtwister.InterstitialInteractor

/**
 * Ads of one screen. While ads may show to the user (the access check), the banners of the
 * repository go to the host's banner container, through AdBannerShowDelegate, from the screen's
 * first resume.
 */
class AdsController(
    private val host: AdsHost,
    bannerAds: BannerRepository?,
    private val interstitialAds: InterstitialInteractor?,
    private val adFreeFeatures: AccessCheck?
) {

    init {
        if (!isAdsDisabled()) {
            AdBannerShowDelegate(HostBannerView(host), bannerAds, null, AppContainer.from(host.activity).provideCheckSubscriptionUseCase())
        }
    }

    fun isAdsDisabled(): Boolean = adFreeFeatures?.isAvailable() != true

    private class HostBannerView(private val host: AdsHost) : AdBannerView {
        override fun showBanner(banner: View) = host.showBanner(banner)
        override fun hideBanner() = host.hideBanner()
        override fun onAdsDisabled() = host.clearBanner()
        override fun getActivity(): AppCompatActivity = host.activity
        override fun getLifecycle(): Lifecycle = host.activity.lifecycle
    }
}
