/*
 * Schedules the two broadcast alarms that notify RewardedPremiumAlarmReceiver as premium ends.
 * scheduleExpiration first enables the receiver component. It then sets one RTC alarm 15 minutes
 * before expiry with ACTION_TIME_LEFT and another at expiry with ACTION_PREMIUM_HAS_EXPIRED. Both
 * intents carry the 15-minute extra, since the second is a copy of the first.
 */
package premium

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import fm.solnoto.core.data.rewarded.RewardedPremiumAlarmReceiver
import intents.PendingIntentFlags
import java.util.concurrent.TimeUnit

class RewardedPremiumAlarmManager(
    private val context: Context,
) {

    /**
     * Sets the receiver component's state to enabled, with DONT_KILL_APP so the running process is
     * kept alive.
     */
    private fun enableRewardedReceiver() {
        val componentName = ComponentName(context, RewardedPremiumAlarmReceiver::class.java)
        val packageManager = context.packageManager
        packageManager.setComponentEnabledSetting(
            componentName,
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP
        )
    }

    private fun scheduleAlarm(time: Long, pendingIntent: PendingIntent) {
        // If the alarm service cannot be obtained, the alarm is skipped without any error.
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        // RTC uses wall-clock milliseconds and does not wake a sleeping device; the alarm is
        // delivered when the device next wakes.
        alarmManager.set(AlarmManager.RTC, time, pendingIntent)
    }

    // Schedules a "time left" alarm 15 minutes before expiration and an "expired" alarm at expiration.
    fun scheduleExpiration(expirationTimeInMillis: Long) {
        enableRewardedReceiver()
        val pendingIntentFlags = PendingIntentFlags.resolve(0)
        val alarmIntent = Intent(context, RewardedPremiumAlarmReceiver::class.java).apply {
            action = ACTION_TIME_LEFT
            putExtra(EXTRA_TIME_LEFT_IN_MIN, 15)
        }

        val alarmPendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, pendingIntentFlags)!!
        // For example, an expiry at 3,600,000 ms puts this alarm at 2,700,000 ms.
        scheduleAlarm(expirationTimeInMillis - TimeUnit.MINUTES.toMillis(15), alarmPendingIntent)

        // Copies the time-left intent, extra included, and changes only the action. Intents with
        // different actions are distinct, so the second pending intent does not replace the first,
        // even with request code 0.
        val expiredPremiumIntent = Intent(alarmIntent).apply {
            action = ACTION_PREMIUM_HAS_EXPIRED
        }

        val expiredPremiumPendingIntent = PendingIntent.getBroadcast(context, 0, expiredPremiumIntent, pendingIntentFlags)!!
        scheduleAlarm(expirationTimeInMillis, expiredPremiumPendingIntent)
    }

    companion object {
        private const val ACTION_TIME_LEFT = "fm.solnoto.core.data.rewarded.ACTION_TIME_LEFT"
        private const val ACTION_PREMIUM_HAS_EXPIRED = "fm.solnoto.core.data.rewarded.ACTION_PREMIUM_HAS_EXPIRED"
        private const val EXTRA_TIME_LEFT_IN_MIN = "timeLeftInMin"
    }
}
