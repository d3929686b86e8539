package app.chat

import flags.ChatEvent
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

    /**
     * Sends the chat server the device history (app version, push token); null without a chat.
     */
    val state: Observable<ChatEvent>?
}
