/*
 * Records received and opened notification events per campaign, and influence opens.
 */
package notification

interface NotificationTracker {

    fun trackReceivedEvent(notificationId: String, campaign: String)

    fun trackOpenedEvent(notificationId: String, campaign: String)

    fun trackInfluenceOpenEvent()
}
