/*
 * Exposes Appodeal banner ads as a flow of banner states for one activity. When collected, it
 * switches to the main thread and runs ads-manager initialization first if banners are not
 * initialized yet. It then registers callbacks that emit a view holder and show the banner on each
 * load. Caching is re-requested in a loop paced by the config's retry delay.
 */
package solnoto.net.adtwister.banner.datasource

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import app.banner.AdBannerState
import app.banner.BannerViewHolder
import com.appodeal.ads.Appodeal
import com.appodeal.ads.BannerCallbacks
import io.AdsManager
import io.AppodealConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collect

public class AppodealBannerSource(
    private val appodealConfig: AppodealConfig
) : BannerDataSource {
    /**
     * Turns the callback-based initialization into a flow that sends the result once and closes,
     * so collect() returns only after initialization finishes.
     */
    private fun initialize(activity: AppCompatActivity) = callbackFlow<Boolean> {
        AdsManager.initialize(activity, appodealConfig) {
            Log.d("MyTag", "initialize: banner is init")
            trySend(it)
            close()
        }
        awaitClose {
            Log.d("MyTag", "initialize: complete")
        }
    }

    private fun isAutoCacheDisabled() = !Appodeal.isAutoCacheEnabled(Appodeal.BANNER_VIEW)

    override fun observeBanners(activity: AppCompatActivity): Flow<AdBannerState> = callbackFlow{
        withContext(Dispatchers.Main) {
            if (!AdsManager.isInitialized(Appodeal.BANNER_VIEW)) {
                initialize(activity).collect()
            }

            // Starts true when a banner is already cached, so it is emitted at once below; later,
            // false tells the loop to request another cache.
            var needLoad = Appodeal.isLoaded(Appodeal.BANNER_VIEW)
            val callbacks = object : BannerCallbacks {
                override fun onBannerLoaded(height: Int, isPrecache: Boolean) {
                    val banner = BannerViewHolder(
                        Appodeal.getBannerView(activity)
                    )
                    trySend(banner)
                    // A successful show clears the flag, so the loop's next pass caches again; a
                    // failed show leaves it set.
                    needLoad = !Appodeal.show(activity, Appodeal.BANNER_VIEW)
                }

                override fun onBannerFailedToLoad() {
                    // Clearing the flag makes the next loop pass retry caching.
                    needLoad = false
                }

                override fun onBannerShown() {}
                override fun onBannerShowFailed() {}
                override fun onBannerClicked() {}
                override fun onBannerExpired() {}
            }

            if (needLoad) {
                callbacks.onBannerLoaded(0, true)
            }

            Appodeal.setBannerCallbacks(callbacks)

            // Re-cache the banner periodically while auto-cache is disabled
            while (true) {
                if (!needLoad) {
                    needLoad = true
                    Appodeal.cache(activity, Appodeal.BANNER_VIEW)
                }

                delay(appodealConfig.getRetryDelay())
                // The loop ends when the scope is cancelled or auto-cache is turned on.
                if (isActive && isAutoCacheDisabled()) {
                    continue
                } else {
                    break
                }
            }
        }
        // Keeps the flow open so callbacks can still send banners after the loop ends.
        awaitCancellation()

    }
}
