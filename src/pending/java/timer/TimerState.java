package timer;

import androidx.annotation.NonNull;

import so.q;

/**
 * Read-only view of a countdown's state and its per-second updates.
 */
public interface TimerState {

    boolean isRunning();

    @NonNull
    q<Integer> timeUpdates();

    boolean hasTimeLeft();
}
