package app.notification3

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import intents.PendingIntentFlags
import premium.PremiumTimerListener
import solnoto.fm.R
import solnoto.fm.ui.main.MainActivity

/**
 * Posts reward reminders on their own channel under one fixed ID, so each new message replaces the
 * previous one.
 */
class RewardedNotificationManager(private val context: Context) : PremiumTimerListener {

    init {
        // Create the notification channel if running on Android 8.0 (API level 26) or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "rewarded_premium_channel", // Channel ID
                context.getString(R.string.notification_reward_title), // Channel name
                NotificationManager.IMPORTANCE_DEFAULT // Importance level (default importance)
            )

            // Get the notification manager and create the channel
            val notificationManager = context.getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel) // Register the channel
        }
    }

    /**
     * Builds a reward-related notification with a title, description, and action button to open the app.
     *
     * @param text The text to show in the notification content.
     * @return The constructed notification.
     */
    private fun buildRewardedNotification(text: String): Notification {
        // Create an intent that opens the rewarded dialog in MainActivity
        val intent = Intent(context, MainActivity::class.java).apply {
            action = ACTION_OPEN_REWARDED_DIALOG // Custom action for showing rewarded dialog
            putExtra("opened_from_notification", true) // Flag indicating app opened from notification
        }

        // Create a pending intent to trigger the action when the user taps the action button
        val pendingIntent =
            PendingIntent.getActivity(context, 0, intent, PendingIntentFlags.resolve(PendingIntent.FLAG_UPDATE_CURRENT))

        // Create another intent to open MainActivity if the notification is simply clicked
        val openAppIntent = Intent(context, MainActivity::class.java)
        // This Intent has no action or extras, so it is a separate PendingIntent from the button's
        // and opens the app without the rewarded dialog.
        val contentPendingIntent =
            PendingIntent.getActivity(context, 0, openAppIntent, PendingIntentFlags.resolve(PendingIntent.FLAG_UPDATE_CURRENT))

        // Build and return the notification
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_logo_notification) // Set the small icon for the notification
            .setContentTitle(context.getString(R.string.notification_reward_title)) // Title of the notification
            .setContentText(text) // The main content of the notification
            .setColor(context.resources.getColor(R.color.zb_accentPrimary)) // Set the accent color for the notification
            .setPriority(Notification.PRIORITY_DEFAULT) // Default priority for the notification
            .setAutoCancel(true) // Automatically cancel the notification after it's clicked
            .setContentIntent(contentPendingIntent) // The action when the notification is tapped
            .addAction(
                R.drawable.ic_logo_notification, // Icon for the action button
                context.getString(R.string.notification_reward_button), // Label for the action button
                pendingIntent // Action button's pending intent to trigger
            )
            .setBadgeIconType(NotificationCompat.BADGE_ICON_NONE) // No badge icon
            .build() // Build and return the notification
    }

    /**
     * Posts a notification with the given notification content.
     *
     * @param notification The notification to be posted.
     */
    private fun postNotification(notification: Notification) {
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification)
    }

    /**
     * Every call replaces the shown notification because all posts share NOTIFICATION_ID.
     */
    override fun onTimeLeft(min: Int) {
        // Show a notification indicating the remaining minutes of the reward
        val text = context.getString(R.string.notification_reward_min_left_description, min)
        postNotification(buildRewardedNotification(text))
    }

    override fun onExpired() {
        // Show a notification with the rewarded description
        val text = context.getString(R.string.notification_reward_description)
        postNotification(buildRewardedNotification(text))
    }

    companion object {
        /**
         * Cancels the existing notification.
         */
        @SuppressLint("MissingPermission")
        fun cancelNotification(context: Context) {
            // Static so it can clear the notification without an instance; it relies on the same
            // NOTIFICATION_ID used for posting.
            NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID)
        }

        // ID for the rewarded minutes notification
        private const val NOTIFICATION_ID = 100

        // Channel ID for the rewarded minutes notification channel (for Android 8.0+)
        const val CHANNEL_ID = "rewarded_premium_channel"

        // Action to trigger the rewarded dialog when the notification is clicked
        const val ACTION_OPEN_REWARDED_DIALOG = "fm.solnoto.ui.main.OPEN_REWARDED_DIALOG"
    }

}
