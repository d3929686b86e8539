package solnoto.net.adtwister.banner.datasource

import androidx.appcompat.app.AppCompatActivity
import app.banner.AdBannerState
import kotlinx.coroutines.flow.Flow

/**
 * The banners an ad network loads for an activity.
 */
interface BannerDataSource {

    fun observeBanners(activity: AppCompatActivity): Flow<AdBannerState>
}
