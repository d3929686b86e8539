package notifications

interface NotificationCleaner {
    object NotificationLimits {
        /**
         * Upper bound on shown notifications; clearOldestOverLimit trims to this minus the room
         * requested.
         */
        val maxNumberOfNotifications = 49
    }

    /**
     * Clears notifications:
     * - starting from the oldest,
     * - until room is made for [notificationsToMakeRoomFor] new notifications
     *   (i.e., until the total number of notifications is no more than `maxNumberOfNotifications - notificationsToMakeRoomFor`)
     */
    suspend fun clearOldestOverLimit(notificationsToMakeRoomFor: Int)
}
