package events;

import androidx.annotation.NonNull;

import app.pager.MutablePagerState;
import music.genre.Station2;
import paging.PagerEvent;
import store.Storage;

/**
 * The download queue's side of the road repository: the states it creates and the events it posts.
 */
public interface DownloadEventBus extends Storage, RoadRepository {

    @NonNull
    MutablePagerState getPagerState(@NonNull Station2 station);

    void post(@NonNull PagerEvent event);

    void setState(int state);

    @NonNull
    LoadStates getTracker();
}
