/*
 * Exposes a non-null tracker and a non-null LocalStation2 repository.
 */
package stats.data;

import androidx.annotation.NonNull;

import station.LocalStation2;
import tracking.Tracker;

public interface StatsProvider {
    @NonNull
    Tracker getTracker();

    @NonNull
    LocalStation2 getRepository();
}
