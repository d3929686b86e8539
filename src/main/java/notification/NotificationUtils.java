/*
 * Declares a final class with no members, so it cannot be subclassed.
 */
package notification;

public final class NotificationUtils {
}
