/*
 * Satisfies BannerRepository by passing every observeBanners call straight to the injected
 * BannerDataSource, with no state of its own.
 */
package banner

import androidx.appcompat.app.AppCompatActivity
import solnoto.net.adtwister.banner.datasource.BannerDataSource

class AdTwisterBannerProvider(
    private val bannerSource: BannerDataSource
): BannerRepository {
    override fun observeBanners(activity: AppCompatActivity) = bannerSource.observeBanners(activity)
}
