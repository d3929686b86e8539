/*
 * Connects chat actions to settings, remote config and the chat repository. Enabling, limit and
 * feature checks read straight through. Sending wraps the text and a formatted current timestamp
 * into a MediaItem and delivers the outcome on the main handler scheduler.
 */
package chat4

import android.util.Log
import app.chat.ChatRepository
import chat.util.DateFormatter
import app.station.media.MediaItem
import remoteconfig.RemoteConfigInteractor
import app.scheduler.HandlerSchedulers
import settings.SettingsInteractor
import java.util.Date

class ChatPresenter(
    private val settingsInteractor: SettingsInteractor,
    private val remoteConfigInteractor: RemoteConfigInteractor,
    private val chatInteractor: ChatRepository
): ChatView {

    override fun setChatEnabled(isEnabled: Boolean) = settingsInteractor.setChatEnabled(isEnabled)

    override fun getRemoteLimit() = remoteConfigInteractor.remoteLimit

    override fun isFeatureEnabled(): Boolean = settingsInteractor.isChatEnabled

    override fun sendMessage(text: String, onMessageSend: () -> Unit) {
        val dt = Date()
        chatInteractor.sendMessage(MediaItem(text, DateFormatter.format(dt)))
            .observeOn(HandlerSchedulers.main())
            .subscribe({ setChatEnabled(false); onMessageSend() }, { handleError(it) })
    }

    /**
     * Throwables with a null message are dropped without any log line.
     */
    private fun handleError(it: Throwable) {
        it.message?.let { message -> Log.e("handleError", message) }
    }
}
