package events;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import paging.PagerEvent;

/**
 * Reports the progress of offline-station downloads.
 */
public interface RoadRepository {

    /** The queue's state: 1 started, 2 every task ended (the service stops). */
    @NonNull
    Observable<Integer> observeServiceState();

    /** The states of the tasks that run. */
    @NonNull
    LoadStates getLoadStates();

    /** Stations whose task the service shows in the foreground. */
    @NonNull
    Observable<PagerEvent> observeForegroundEvents();
}
