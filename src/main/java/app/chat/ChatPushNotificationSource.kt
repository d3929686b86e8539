package app.chat

import android.content.Context
import android.content.SharedPreferences
import chat3.ChatProvider
import flags.ChatEvent
import interactor.ChatNotification
import interactor.ContentInteractor
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import solnoto.fm.R

/**
 * Counts the support chat's unread messages from its pushes: each push is one more unread message,
 * and reading the chat ([markAllRead]) clears the count. The count is kept in the "support_chat"
 * preferences, so the badge outlives the process.
 */
class ChatPushNotificationSource(private val context: Context) : NotificationSource, ContentInteractor {

    private val notifications = PublishSubject.create<ChatNotification>()

    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private val unreadCount = BehaviorSubject.createDefault(prefs.getInt(KEY_UNREAD_COUNT, 0))

    // Held here, as the preferences hold their listeners weakly; a cleared count reaches the badge.
    private val countListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == KEY_UNREAD_COUNT) unreadCount.onNext(prefs.getInt(KEY_UNREAD_COUNT, 0))
    }

    init {
        prefs.registerOnSharedPreferenceChangeListener(countListener)
    }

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
        notifications.onNext(
            ChatNotification(
                data[KEY_TITLE] ?: context.getString(R.string.chat_notification_title),
                data[KEY_BODY] ?: "",
                false,
                true
            )
        )
    }

    /**
     * Each push as the notification it becomes: its "title" (or the chat's name) over its "body".
     */
    override fun getNotifications(): Observable<ChatNotification> = notifications

    override val state: Observable<ChatEvent>?
        get() {
            val chat = ChatProvider.getChat(context.applicationContext)
            return chat.session.observeToken().take(1).flatMap { key ->
                chat.chatRepository.requestSession(key, chat.preferences, chat.appVersionName, chat.versionCode)
            }
        }

    companion object {
        /**
         * The chat has been read: no unread messages are left.
         */
        @JvmStatic
        fun markAllRead(context: Context) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_UNREAD_COUNT, 0).apply()
        }

        private const val PREFS = "support_chat"
        private const val KEY_UNREAD_COUNT = "unread_count"
        private const val KEY_TITLE = "title"
        private const val KEY_BODY = "body"
    }
}
