package fm.solnoto.core.data.rewarded

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

class RewardedPremiumAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action ?: return
        val applicationContext = context.applicationContext as IRewardedDependenciesProvider
        val listener = applicationContext.timerListener
        when {
            action == ACTION_TIME_LEFT -> listener.onTimeLeft(intent.getIntExtra(EXTRA_TIME_LEFT, -1))
            action == ACTION_PREMIUM_HAS_EXPIRED -> resetRewardedState(applicationContext).also { disableReceiver(context) }
            action == Intent.ACTION_BOOT_COMPLETED -> rescheduleAfterBoot(applicationContext)
        }
    }

    private fun resetRewardedState(applicationContext: IRewardedDependenciesProvider) {
        applicationContext.timerListener.onExpired()
        applicationContext.temporaryPremiumDataSource.setExpirationTime(0L)
    }

    private fun rescheduleAfterBoot(applicationContext: IRewardedDependenciesProvider) {
        val expirationTime = applicationContext.temporaryPremiumDataSource.getExpirationTime()
        if (expirationTime > 0) {
            applicationContext.rewardedAlarmManager.scheduleExpiration(expirationTime)
        }
    }

    private fun disableReceiver(context: Context) {
        val componentName = ComponentName(context, RewardedPremiumAlarmReceiver::class.java)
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
