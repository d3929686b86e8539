package solnoto.fm.ui.advertisement

import ads.access.AccessCheck
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import banner.BannerRepository
import ct.AppContainer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import solnoto.net.adtwister.InterstitialInteractor

/**
 * Ads of one screen. While ads may show to the user (the access check), the banners of the
 * repository go to the host's banner container, through AdBannerShowDelegate, from the screen's
 * first resume, until ad-free time starts (the premium flow): then they go, with the disable-ads
 * button, and the delegate loads none on later resumes.
 */
class AdsController(
    private val host: AdsHost,
    bannerAds: BannerRepository?,
    private val interstitialAds: InterstitialInteractor?,
    private val adFreeFeatures: AccessCheck?
) {

    init {
        if (!isAdsDisabled()) {
            val view = HostBannerView(host)
            val banners = AdBannerShowDelegate(view, bannerAds, null, AppContainer.from(host.activity).provideCheckSubscriptionUseCase())
            host.activity.lifecycleScope.launch {
                AppContainer.from(host.activity).rewardedRepository().premiumFlow.first { it }
                banners.hideAd()
                view.notifyAdsDisabled()
            }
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
