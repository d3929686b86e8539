package app.chat

import io.reactivex.Observable

/**
 * The support chat's unread messages, for the badge on the chat tab.
 */
interface NotificationSource {

    fun getUnreadCount(): Observable<Int>

    /**
     * Takes a push addressed to the support chat.
     */
    fun onPushReceived(data: Map<String, String>)
}
