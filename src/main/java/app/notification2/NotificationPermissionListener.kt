package app.notification2

/**
 * Subscribe to permission updates.
 */
interface NotificationPermissionListener {
    /**
     * Called with the new permission state, true when notifications are allowed.
     */
    fun onNotificationPermissionChanged(enabled: Boolean)
}
