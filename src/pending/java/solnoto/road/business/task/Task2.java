package solnoto.road.business.task;

import androidx.annotation.NonNull;

import app.pager.PagerState;

import genre.Conversation;

/**
 * Lifecycle: prepare builds the state, activate must succeed before perform, and cancel may come
 * at any time.
 */
public interface Task2 {

    boolean activate();

    void cancel();

    void perform();

    @NonNull
    Conversation getTrack();

    @NonNull
    dj.u_2<PagerState> prepare();

}
