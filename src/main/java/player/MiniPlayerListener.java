package player;

/**
 * Receives the clicks on the four buttons of the mini player, first to fourth from the left.
 */
public interface MiniPlayerListener {

  void onFirstButtonClick();

  void onSecondButtonClick();

  void onThirdButtonClick();

  void onFourthButtonClick();
}
