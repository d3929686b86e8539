package session;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.NonNull;

/**
 * Holds the player's media session: its state and metadata, and who is told when they change.
 */
public interface SessionStorage {

    @NonNull
    MediaSessionCompat getSession();

    @NonNull
    MediaSessionCompat.Token getSessionToken();

    void openSession();

    /**
     * onMetadataChanged runs after new metadata, onStateChanged after a new playback state.
     */
    void setCallbacks(@NonNull Runnable onMetadataChanged, @NonNull Runnable onStateChanged);

    /**
     * A PlaybackStateCompat state constant.
     */
    int getPlaybackState();

    void setPlaybackState(int state);

    void setMetadata(@NonNull MediaMetadataCompat metadata);
}
