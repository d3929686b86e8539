/*
 * Creates a NotificationChannelGroup whose id is the first argument and whose visible name is the
 * second.
 */
package notification;

import android.app.NotificationChannelGroup;

public final class ChannelGroupFactory {
    public static NotificationChannelGroup createChannelGroup(String channelName, CharSequence channelSid) {
        return new NotificationChannelGroup(channelName, channelSid);
    }
}
