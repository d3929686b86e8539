/*
 * Shows rewarded ads and reports the outcome either as a boolean result or through success and
 * failure callbacks.
 */
package premium

import androidx.appcompat.app.AppCompatActivity

interface RewardedSource {

    fun showRewardedAdWithResult(
        activity: AppCompatActivity,
        listener: RewardedResultListener
    ): Boolean

    fun showRewardedAdWithCallbacks(
        activity: AppCompatActivity,
        listener: RewardedAdCallback
    )
}
