package media;

/**
 * Playback state as flags (see state.StateUtils).
 */
public interface PlaybackState {

  int getState();
}
