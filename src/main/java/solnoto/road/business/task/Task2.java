/*
 * Per-track job contract: activate once, prepare its pager state, perform, and cancel.
 */
package solnoto.road.business.task;

import androidx.annotation.NonNull;

import app.pager.PagerState;

import io.reactivex.Single;
import music.genre.Station2;

public interface Task2 {

    boolean activate();

    void cancel();

    void perform();

    @NonNull
    Station2 getTrack();

    @NonNull
    Single<PagerState> prepare();

}
