package app.chat

import io.reactivex.Observable

/**
 * The support chat's unread messages, for the badge on the chat tab.
 */
interface NotificationSource {

    fun getUnreadCount(): Observable<Int>
}
