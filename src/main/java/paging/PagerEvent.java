package paging;

import androidx.annotation.NonNull;

import app.pager.PagerState;
import music.genre.Station2;

/**
 * A station whose task state the road service shows in the foreground.
 */
public class PagerEvent {

    @NonNull
    private final Station2 station;
    @NonNull
    private final PagerState state;

    public PagerEvent(@NonNull Station2 station, @NonNull PagerState state) {
        this.station = station;
        this.state = state;
    }

    @NonNull
    public Station2 getStation() {
        return station;
    }

    @NonNull
    public PagerState getState() {
        return state;
    }
}
