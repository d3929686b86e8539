// Stand-in for the rewarded-video ad network (not served): no ad ever loads, so loading fails and nothing is shown.
package premium

import androidx.appcompat.app.AppCompatActivity

class NoFillRewardedSource : RewardedSource {

    override val isLoaded: Boolean = false

    override fun showRewardedAdWithResult(activity: AppCompatActivity, listener: RewardedResultListener): Boolean = false

    override fun showRewardedAdWithCallbacks(activity: AppCompatActivity, listener: RewardedAdCallback) {
        listener.onFailed()
    }
}
