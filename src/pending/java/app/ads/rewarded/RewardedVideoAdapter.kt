/*
 * Implements RewardedAdApi on the Appodeal rewarded-video SDK. One callback object, registered at
 * construction, forwards SDK events to the show or load listener stored by the latest show or load
 * call. A listener is cleared after its close, load or load-failure event. Loading first runs
 * consent and SDK initialization when the SDK reports it is not initialized, then either asks the
 * SDK to cache an ad or reports the already-loaded one at once.
 */
package app.ads.rewarded

import androidx.appcompat.app.AppCompatActivity
import com.appodeal.ads.Appodeal
import com.appodeal.ads.RewardedVideoCallbacks
import io.AdsManager
import io.AppodealConfig

internal class RewardedVideoAdapter(
    private val appodealConfig: AppodealConfig,
) : RewardedAdApi {

    /**
     * Set by show and cleared in onRewardedVideoClosed.
     */
    private var showListener: RewardedAdApi.ShowCallback? = null
    /**
     * Set by load and cleared when the SDK reports loaded or failed to load.
     */
    private var loadListener: RewardedAdApi.LoadCallback? = null

    init {
        // Registered once per instance, and every later load and show reports through this object.
        Appodeal.setRewardedVideoCallbacks(RewardCallbacks())
    }

    override fun show(
        activity: AppCompatActivity,
        listener: RewardedAdApi.ShowCallback
    ): Boolean {
        this.showListener = listener
        // Returns the SDK's own result, so false means no video was shown and no close callback
        // should be expected.
        return Appodeal.show(activity, Appodeal.REWARDED_VIDEO)
    }

    override fun load(
        activity: AppCompatActivity,
        listener: RewardedAdApi.LoadCallback,
    ) {
        loadListener = listener

        if (!Appodeal.isInitialized(Appodeal.REWARDED_VIDEO)) {

            // When initialization fails, the caller's listener is told directly and no caching is
            // attempted.
            AdsManager.ConsentHelper.initialize(activity, appodealConfig) {
                if (it) {
                    ensureLoaded(activity)
                } else {
                    listener.onFailed()
                }
            }
        } else {
            ensureLoaded(activity)
        }
    }

    private fun ensureLoaded(activity: AppCompatActivity) {
        if (!Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)) {
            // The result arrives later, through onRewardedVideoLoaded or
            // onRewardedVideoFailedToLoad.
            Appodeal.cache(activity, Appodeal.REWARDED_VIDEO, 1)
        } else {
            // An ad is already cached, so success is reported without waiting for an SDK callback.
            loadListener?.onLoaded()
        }
    }

    private inner class RewardCallbacks : RewardedVideoCallbacks {

        override fun onRewardedVideoClicked() = Unit

        override fun onRewardedVideoClosed(finished: Boolean) {
            showListener?.onClosed(finished)
            // Cleared so that a later close event cannot reach a listener from an earlier show.
            showListener = null
        }

        override fun onRewardedVideoExpired() = Unit

        override fun onRewardedVideoFailedToLoad() {
            loadListener?.onFailed()
            loadListener = null
        }

        override fun onRewardedVideoFinished(amount: Double, currency: String) = Unit

        override fun onRewardedVideoLoaded(isPrecache: Boolean) {
            loadListener?.onLoaded()
            loadListener = null
        }

        override fun onRewardedVideoShowFailed() = Unit

        override fun onRewardedVideoShown() = Unit
    }
}
