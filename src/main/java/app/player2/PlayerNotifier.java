package app.player2;

import android.app.Notification;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Provides and releases the player's notification.
 */
public interface PlayerNotifier {
    /**
     * Builds the notification for the given media session.
     */
    @Nullable Notification createNotification(@NonNull MediaSessionCompat session);

    void release();
}
