package store;

import androidx.annotation.NonNull;

import app.pager.MutablePagerState;
import app.pager.PagerState;
import cache.CacheEntry;
import music.genre.Station2;

/**
 * Where the download tasks keep the state of each station's task and the stations they stored.
 */
public interface Storage {

    @NonNull
    MutablePagerState createState(@NonNull Station2 station);

    void register(@NonNull PagerState state);

    void add(@NonNull CacheEntry entry);

    void remove(int stationId);
}
