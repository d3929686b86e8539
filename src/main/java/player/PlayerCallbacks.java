package player;

/**
 * Receives the play and next clicks of a player bar.
 */
public interface PlayerCallbacks {

  void onPlayClicked();

  void onNextClicked();
}
