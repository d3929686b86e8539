package app.notification4

/**
 * A contract to track notification events.
 */
interface NotificationTracker {

    /**
     * Campaign accompanies the id so received and opened events can be correlated.
     */
    fun trackReceivedEvent(notificationId: String, campaign: String)

    fun trackInfluenceOpenEvent()

    fun trackOpenedEvent(notificationId: String, campaign: String)
}
