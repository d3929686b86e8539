package media;

/**
 * A playback state fixed at creation.
 */
public class PlaybackStateImpl implements PlaybackState {

  private final int state;

  public PlaybackStateImpl(int state) {
    this.state = state;
  }

  @Override
  public int getState() {
    return state;
  }
}
