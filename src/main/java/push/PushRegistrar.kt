package push

import com.onesignal.user.internal.subscriptions.SubscriptionStatus

/**
 * Registers for push asynchronously, returning the subscription id and status, or null.
 */
interface PushRegistrar {

    suspend fun registerForPush(): RegistrationResult?

    class RegistrationResult(
        val id: String?,
        val status: SubscriptionStatus
    )

}
