package playback;

import media.PlaybackState;

/**
 * A playback state that holds a fixed state value.
 */
public class QualityPlaybackState implements PlaybackState {

    private final int state;

    public QualityPlaybackState(int state) {
        this.state = state;
    }

    @Override
    public int getState() {
        return state;
    }
}
