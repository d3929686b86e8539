/*
 * Declares a single no-argument method that returns a StringBuilder, for implementers to supply.
 */
package notifications

interface RecentNotificationsSource {
    fun recentUninteractedWithNotificationsWhere(): StringBuilder
}
