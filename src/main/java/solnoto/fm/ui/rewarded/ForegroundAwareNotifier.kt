/*
 * Routes timer events by app visibility. While the app is in the foreground, it cancels any
 * rewarded system notification and shows an in-app toast. Otherwise it passes the same event
 * unchanged to the wrapped background listener. Foreground state is checked again on every call,
 * so the choice follows the app's current visibility.
 */
package solnoto.fm.ui.rewarded

import android.content.Context
import lifecycle.ForegroundObserver as ForegroundMonitor
import app.notification3.RewardedNotificationManager
import premium.PremiumTimerListener as RewardedNotifier
import solnoto.fm.R

/**
 * Показывает либо In-App Toast (если в foreground), либо делегирует во внешний [backgroundNotifier].
 */
class ForegroundAwareNotifier(
    private val context: Context,
    private val foregroundMonitor: ForegroundMonitor,
    private val backgroundNotifier: RewardedNotifier
) : RewardedNotifier {

    override fun onTimeLeft(min: Int) {
        if (foregroundMonitor.isForeground()) {
            // This removes a posted rewarded notification before the toast appears, so only one
            // notice is visible at a time.
            RewardedNotificationManager.cancelNotification(context)
            // The minute count fills the string's format argument, so min = 5 produces a message
            // containing 5.
            val message = context.getString(R.string.rewarded_video_will_be_closed_message, min)
            val iconRes = R.drawable.ic_toast_unblocked
            RewardedToast.createWithText(context, message, iconRes).show()
        } else
            backgroundNotifier.onTimeLeft(min)
    }

    override fun onExpired() {
        if (foregroundMonitor.isForeground()) {
            RewardedNotificationManager.cancelNotification(context)
            val message = R.string.rewarded_video_finish_all_message
            val iconRes = R.drawable.ic_toast_blocked
            // Unlike onTimeLeft, there is no argument to format, so the string resource id goes
            // straight to the toast.
            RewardedToast.createWithResource(context, message, iconRes).show()
        } else {
            backgroundNotifier.onExpired()
        }
    }
}
