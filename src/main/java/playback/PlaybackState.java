package playback;

import app.station.media.Clip;

/**
 * What a voice message's player does: 0 stopped, 1 playing, 2 paused.
 */
public class PlaybackState {

    private final Clip message;
    private final int status;

    public PlaybackState(Clip message, int status) {
        this.message = message;
        this.status = status;
    }

    public Clip getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }
}
