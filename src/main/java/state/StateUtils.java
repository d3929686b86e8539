package state;

/**
 * Playback states are bit sets; a named state such as 258 (buffering) or 260 (playing) is a
 * combination of bits that a state holds when it has all of them.
 */
public class StateUtils {

  private static final int PLAYING = 260;

  public static boolean hasFlag(int state, int flag) {
    return (state & flag) == flag;
  }

  public static boolean isPlaying(int state) {
    return hasFlag(state, PLAYING);
  }
}
