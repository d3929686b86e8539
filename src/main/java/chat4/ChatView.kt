/*
 * Contract for toggling chat, reading its remote limit and sending messages.
 */
package chat4

interface ChatView {
    fun setChatEnabled(isEnabled: Boolean)
    fun getRemoteLimit(): Int
    fun isFeatureEnabled(): Boolean
    fun sendMessage(text: String, onMessageSend: () -> Unit)
}
