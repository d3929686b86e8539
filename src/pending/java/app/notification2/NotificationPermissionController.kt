package app.notification2

import com.onesignal.common.events.IEventNotifier

/**
 * Provides notification permission operations and notifies [NotificationPermissionListener] handlers of changes.
 */
interface NotificationPermissionController : IEventNotifier<NotificationPermissionListener> {
    /**
     * [NotificationPermissionListener] subscription.
     *
     * @param handler The to-be added [NotificationPermissionListener] handler.
     */
    override fun subscribe(handler: NotificationPermissionListener)

    /**
     * [NotificationPermissionListener] unsubscription.
     *
     * @param handler The to-be removed [NotificationPermissionListener] handler.
     */
    override fun unsubscribe(handler: NotificationPermissionListener)

    /**
     * Call to request permission.
     *
     * @param fallbackToSettings Whether to fall back to the settings when no permission dialog is shown
     */
    suspend fun prompt(fallbackToSettings: Boolean): Boolean

    /**
     * Reports whether a permission request can still be made; prompt with fallbackToSettings
     * covers the case where it cannot.
     */
    val canRequestPermission: Boolean

    /**
     * Overridden here so callers can check for listeners through this interface alone.
     */
    override val hasSubscribers: Boolean
}
