package util;

import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;

/**
 * Playback states made before the session reports any.
 */
public final class PlaybackStates {

    private PlaybackStates() {
    }

    @NonNull
    public static PlaybackStateCompat create(int state) {
        return new PlaybackStateCompat.Builder()
                .setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1f)
                .build();
    }
}
