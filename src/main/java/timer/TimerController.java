/*
 * Adds commands to stop the countdown or start it for given seconds.
 */
package timer;

public interface TimerController extends TimerState {

    void stop();
    void start(int seconds);
}
