// Stand-in for the rewarded-video ad SDK (ads are not rebuilt): no ad is ever loaded, so none is shown.
package ads

import androidx.appcompat.app.AppCompatActivity
import premium.RewardedAdCallback
import premium.RewardedResultListener
import premium.RewardedSource

class NoRewardedSource : RewardedSource {

    override fun showRewardedAdWithResult(activity: AppCompatActivity, listener: RewardedResultListener): Boolean = false

    override fun showRewardedAdWithCallbacks(activity: AppCompatActivity, listener: RewardedAdCallback) {
        listener.onFailed()
    }
}
