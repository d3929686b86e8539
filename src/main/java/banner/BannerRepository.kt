/*
 * Declares one operation: a Flow of AdBannerState values observed for a given activity.
 */
package banner

import androidx.appcompat.app.AppCompatActivity
import app.banner.AdBannerState
import kotlinx.coroutines.flow.Flow

interface BannerRepository {
    fun observeBanners(activity: AppCompatActivity): Flow<AdBannerState>
}
