package fm.solnoto.core.service.push

import app.chat.NotificationSource
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import disposable.DisposableBag
import flags.ChatEvent
import fm.solnoto.core.IDependencyProvider
import logging.ErrorReporter

/**
 * Receives Firebase pushes and token refreshes and passes support-chat pushes on to the
 * notification source.
 */
class SolnotoFmMessagingService : FirebaseMessagingService() {

    private lateinit var chatMessageInteractor: NotificationSource
    private val subscriptions = DisposableBag()

    override fun onCreate() {
        super.onCreate()
        // The application context must implement IDependencyProvider, or this cast throws on
        // creation.
        chatMessageInteractor = (applicationContext as IDependencyProvider).component.getNotificationSource()
    }

    override fun onDestroy() {
        subscriptions.clear()
        super.onDestroy()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        // Only pushes whose "to" field equals "support_chat" are forwarded; every other push is
        // dropped.
        if (data.containsKey("to") && data["to"] == "support_chat") {
            chatMessageInteractor.onPushReceived(data)
        }
    }

    override fun onNewToken(s: String) {
        super.onNewToken(s)
        // A new token only subscribes to the chat state; results are ignored and errors are
        // reported. Each subscription lives until onDestroy clears the bag.
        chatMessageInteractor
            .state
            ?.subscribe({ ignoreResult(it) }, { logError(it) })
            ?.let { subscriptions.add(it) }
    }

    private fun ignoreResult(event: ChatEvent) {}

    private fun logError(error: Throwable) {
        ErrorReporter.report(error, true)
    }

    companion object
}
