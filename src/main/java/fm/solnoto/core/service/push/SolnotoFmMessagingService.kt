/*
 * Receives Firebase Cloud Messaging pushes and token updates for the support chat. onCreate takes
 * a NotificationSource from AppContainer that both other callbacks use, so they rely on it having
 * run. Only messages whose data field "to" equals "support_chat" reach it. On a new token, the
 * token is saved and the source's state stream is subscribed. Results are ignored and errors
 * reported, and the subscription is held until onDestroy clears it.
 */
package fm.solnoto.core.service.push

import app.chat.NotificationSource
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import ct.AppContainer
import io.reactivex.disposables.CompositeDisposable
import flags.ChatEvent
import logging.ErrorReporter
import token.PreferencesTokenProvider

class SolnotoFmMessagingService : FirebaseMessagingService() {

    private lateinit var chatMessageInteractor: NotificationSource
    private val subscriptions = CompositeDisposable()

    override fun onCreate() {
        super.onCreate()
        chatMessageInteractor = AppContainer.from(applicationContext).provideNotificationSource()
    }

    override fun onDestroy() {
        subscriptions.clear()
        super.onDestroy()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        if (data.containsKey("to") && data["to"] == "support_chat") {
            chatMessageInteractor.onPushReceived(data)
        }
    }

    override fun onNewToken(s: String) {
        super.onNewToken(s)
        // The token the chat server's pushes go to, for the device history sent below.
        PreferencesTokenProvider.saveToken(this, s)
        // The state may be null, in which case nothing is subscribed or added.
        chatMessageInteractor
            .state
            ?.subscribe({ ignoreResult(it) }, { logError(it) })
            ?.let { subscriptions.add(it) }
    }

    private fun ignoreResult(event: ChatEvent) {}

    private fun logError(error: Throwable) {
        ErrorReporter.report(error)
    }

    companion object
}
