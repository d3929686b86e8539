package media;

/**
 * State of the player that plays a station.
 */
public interface PlayerState {

  int getPlaybackState();
}
