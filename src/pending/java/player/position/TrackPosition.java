/*
 * Immutable pairing of an audio message with an integer position, both set once in the constructor
 * and read back through the two getters.
 */
package player.position;

import androidx.annotation.NonNull;

import audio.AudioMessage;

public class TrackPosition {

    private final int position;
    @NonNull
    private final AudioMessage track;

    public TrackPosition(@NonNull AudioMessage track, int position) {
        this.track = track;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    @NonNull
    public AudioMessage getTrack() {
        return track;
    }
}
