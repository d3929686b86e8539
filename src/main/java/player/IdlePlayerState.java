package player;

import media.PlayerState;

/**
 * A player state that holds a fixed state value.
 */
public class IdlePlayerState implements PlayerState {

    private final int state;

    public IdlePlayerState(int state) {
        this.state = state;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }
}
