/*
 * Declares an empty public class with no fields or methods.
 */
package solnoto.fm.service;

public class MediaNotificationManager {
}
