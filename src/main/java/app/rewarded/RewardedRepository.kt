/*
 * Contract for a rewarded ad source: show an ad with callbacks or a result flag, grant premium
 * minutes, and observe availability as a Flow.
 */
package app.rewarded

import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.flow.Flow

interface RewardedRepository {

    val isLoaded: Boolean

    fun show(activity: AppCompatActivity, onSuccess: () -> Unit, onFailed: () -> Unit)

    fun grantPremium(premiumDurationInMin: Int)

    fun showWithResult(activity: AppCompatActivity, onFinished: (Boolean) -> Unit): Boolean

    fun observeAvailability(): Flow<Boolean>

}
