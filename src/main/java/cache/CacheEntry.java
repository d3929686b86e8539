package cache;

import androidx.annotation.NonNull;

import app.pager.PagerState;
import localstation.ILocalStation;

/**
 * A stored station with the state of the task that stored it.
 */
public class CacheEntry {

    @NonNull
    private final ILocalStation station;
    @NonNull
    private final PagerState state;

    public CacheEntry(@NonNull ILocalStation station, @NonNull PagerState state) {
        this.station = station;
        this.state = state;
    }

    @NonNull
    public ILocalStation getStation() {
        return station;
    }

    @NonNull
    public PagerState getState() {
        return state;
    }
}
