package app.chat

import android.content.Context
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Counts the support chat's unread messages from its pushes: each push is one more unread message.
 * The count is kept in the "support_chat" preferences, so the badge outlives the process.
 */
class ChatPushNotificationSource(context: Context) : NotificationSource {

    private val prefs = context.getSharedPreferences("support_chat", Context.MODE_PRIVATE)

    private val unreadCount = BehaviorSubject.createDefault(prefs.getInt(KEY_UNREAD_COUNT, 0))

    /**
     * Emits the current count at once, then every change.
     */
    override fun getUnreadCount(): Observable<Int> = unreadCount

    // Pushes arrive on the messaging service's thread.
    @Synchronized
    override fun onPushReceived(data: Map<String, String>) {
        val count = prefs.getInt(KEY_UNREAD_COUNT, 0) + 1
        prefs.edit().putInt(KEY_UNREAD_COUNT, count).apply()
        unreadCount.onNext(count)
    }

    companion object {
        private const val KEY_UNREAD_COUNT = "unread_count"
    }
}
