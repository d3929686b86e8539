/*
 * Handles three broadcasts for the rewarded temporary premium: a time-left tick goes to the timer
 * listener, expiry resets the stored expiration date and disables this receiver, and boot
 * completion re-arms the expiration alarm from that stored date. All collaborators come from the
 * application object cast to PremiumDependencies, so the receiver works only when the application
 * implements that interface. The stored expiration date is the shared state, and zero means
 * nothing is left to reschedule.
 */
package fm.solnoto.core.data.rewarded

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import premium.PremiumDependencies

class RewardedPremiumAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action ?: return
        val applicationContext = context.applicationContext as PremiumDependencies
        val listener = applicationContext.getTimerListener()
        when {
            // A missing extra arrives as -1 and is passed on unchanged.
            action == ACTION_TIME_LEFT -> listener.onTimeLeft(intent.getIntExtra(EXTRA_TIME_LEFT, -1))
            // The state is reset before the component is disabled, so the listener and stored date
            // are updated even though later broadcasts, boot included, stop reaching this
            // receiver.
            action == ACTION_PREMIUM_HAS_EXPIRED -> resetRewardedState(applicationContext).also { disableReceiver(context) }
            action == Intent.ACTION_BOOT_COMPLETED -> rescheduleAfterBoot(applicationContext)
        }
    }

    private fun resetRewardedState(applicationContext: PremiumDependencies) {
        applicationContext.getTimerListener().onExpired()
        applicationContext.getTemporaryPremiumDataSource().setExpiredPremiumDate(0L)
    }

    private fun rescheduleAfterBoot(applicationContext: PremiumDependencies) {
        val expirationTime = applicationContext.getTemporaryPremiumDataSource().getExpiredPremiumDate()
        // Zero, written on expiry, skips rescheduling; any positive date is handed on, even one
        // already in the past.
        if (expirationTime > 0) {
            applicationContext.getRewardedAlarmManager().scheduleExpiration(expirationTime)
        }
    }

    private fun disableReceiver(context: Context) {
        val componentName = ComponentName(context, RewardedPremiumAlarmReceiver::class.java)
        // DONT_KILL_APP keeps the app process running while the component state changes.
        context.packageManager.setComponentEnabledSetting(
            componentName,
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP
        )
    }

    companion object {

        private const val ACTION_TIME_LEFT = "fm.solnoto.core.data.rewarded.ACTION_TIME_LEFT"
        private const val ACTION_PREMIUM_HAS_EXPIRED = "fm.solnoto.core.data.rewarded.ACTION_PREMIUM_HAS_EXPIRED"
        private const val EXTRA_TIME_LEFT = "timeLeftInMin"
    }
}
