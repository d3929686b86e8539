package ui;

/**
 * Where the sleep timer shows the seconds it has left when it starts, stops or runs out.
 */
public interface TimerView {

    void showTime(int seconds);
}
