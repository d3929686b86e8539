package state;

/**
 * Playback states are bit sets; a named state such as 258 (buffering) or 260 (playing) is a
 * combination of bits that a state holds when it has all of them.
 */
public class StateUtils {

  private static final int PLAYING = 260;

  private static final int BUFFERING = 258;

  public static boolean hasFlag(int state, int flag) {
    return (state & flag) == flag;
  }

  public static boolean isPlaying(int state) {
    return hasFlag(state, PLAYING);
  }

  /**
   * The state's name for analytics: "playing", "buffering", or else its number.
   */
  /** No download state yet: nothing of the station was recorded. */
  public static boolean isInitial(int state) {
    return state == 0;
  }

  public static boolean hasState(int state, int expected) {
    return state == expected;
  }

  public static String toLabel(int state) {
    if (isPlaying(state)) {
      return "playing";
    }
    if (hasFlag(state, BUFFERING)) {
      return "buffering";
    }
    return String.valueOf(state);
  }
}
