/*
 * Read-only timer state: whether it runs, time left, and second-by-second updates.
 */
package timer;

import androidx.annotation.NonNull;

import io.reactivex.Observable;

public interface TimerState {

    boolean isRunning();

    @NonNull
    Observable<Integer> timeUpdates();

    boolean hasTimeLeft();
}
