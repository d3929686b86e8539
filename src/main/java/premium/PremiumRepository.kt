/*
 * Grants and checks time-limited premium that is unlocked by rewarded ads. isPremium compares the
 * stored start and expiry times with the TimeProvider clock. addPremiumTime extends the current
 * window or starts a new one, then saves it. It also asks RewardedPremiumAlarmManager to schedule
 * the expiry alarms and pushes true into premiumState. The two ad methods only adapt the caller's
 * lambdas to RewardedSource's listener types and add no logic of their own.
 */
package premium

import androidx.appcompat.app.AppCompatActivity
import premiumcontrol.PremiumController
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.onSubscription
import time.TimeProvider

class PremiumRepository(
    private val temporaryPremiumDataSource: TemporaryPremiumDataSource,
    private val dateDataSource: TimeProvider,
    private val rewardedPremiumAlarmManager: RewardedPremiumAlarmManager,
    private val rewardedSource: RewardedSource,
) : PremiumController, SessionLoop {

    /**
     * Seeded from isPremium() at construction, so building the repository may already reset a
     * lapsed expiry to 0.
     */
    private val premiumState = MutableStateFlow(isPremium())

    /**
     * Each collection starts from isPremium(), so a premium that has ended since reads false.
     */
    override val premiumFlow: Flow<Boolean> = premiumState.onSubscription { premiumState.value = isPremium() }

    /**
     * Premium holds only while start < now < expiry. For example, with start 1000 and expiry 5000,
     * now 3000 gives true, while now 5000 or now 900 gives false. On every false result the stored
     * expiry is rewritten to 0.
     */
    override fun isPremium(): Boolean {
        val currentTime = dateDataSource.getCurrentTimeMillis()
        val hasTemporaryPremium = temporaryPremiumDataSource.getExpiredPremiumDate() > currentTime
        val isPremium = hasTemporaryPremium && currentTime > temporaryPremiumDataSource.getStartPremiumDate()
        if (!isPremium) {
            temporaryPremiumDataSource.setExpiredPremiumDate(0)
        }
        return isPremium
    }

    override fun showRewardedAd(
        activity: AppCompatActivity,
        onSuccess: () -> Unit,
        onFailed: () -> Unit,
    ) {
        rewardedSource.showRewardedAdWithCallbacks(activity, object : RewardedAdCallback {
            override fun onSuccess() {
                onSuccess.invoke()
            }

            override fun onFailed() {
                onFailed.invoke()
            }
        })
    }

    override fun addPremiumTime(premiumDurationInMin: Int) {
        val currentTime = dateDataSource.getCurrentTimeMillis()
        val expiredDate = temporaryPremiumDataSource.getExpiredPremiumDate()
        val diff = expiredDate - currentTime
        val duration = TimeUnit.MINUTES.toMillis(premiumDurationInMin.toLong())
        // Unexpired time is carried over: with 10 minutes left and 30 added, the new expiry is now
        // plus 40 minutes. Otherwise a fresh window begins now and the start date is overwritten.
        val newExpiredDate = if (diff > 0) {
            currentTime + diff + duration
        } else {
            temporaryPremiumDataSource.setStartPremiumDate(currentTime)
            currentTime + duration
        }
        temporaryPremiumDataSource.setExpiredPremiumDate(newExpiredDate)
        rewardedPremiumAlarmManager.scheduleExpiration(newExpiredDate)
        // Emits true directly instead of calling isPremium(), because the new expiry is always
        // later than now.
        premiumState.value = true
    }

    override fun showRewardedAdForResult(
        activity: AppCompatActivity,
        onFinished: (Boolean) -> Unit,
    ): Boolean {
        return rewardedSource.showRewardedAdWithResult(activity, RewardedResultListener { isFinish ->
            onFinished.invoke(isFinish)
        })
    }

    companion object
}
