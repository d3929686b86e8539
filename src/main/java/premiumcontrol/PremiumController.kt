package premiumcontrol

import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.flow.Flow

/**
 * Temporary premium earned by watching rewarded ads.
 */
interface PremiumController {

    val premiumFlow: Flow<Boolean>

    fun isPremium(): Boolean

    fun showRewardedAd(activity: AppCompatActivity, onSuccess: () -> Unit, onFailed: () -> Unit)

    fun addPremiumTime(premiumDurationInMin: Int)

    /**
     * False when no ad could be shown.
     */
    fun showRewardedAdForResult(activity: AppCompatActivity, onFinished: (Boolean) -> Unit): Boolean
}
