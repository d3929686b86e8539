/*
 * Base for per-track tasks that holds the track, storage and repository and enforces the call
 * order. prepare runs the subclass's createResult on the io scheduler and emits the resulting
 * state. activate sets a one-time flag, and perform calls runTask only after that, throwing
 * NotActiveException otherwise. cancel does nothing at this level.
 */
package solnoto.road.business.task;

import androidx.annotation.NonNull;

import app.pager.PagerState;

import store.Storage;

import data.Repository;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import music.genre.Station2;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class TrackTask implements Task2 {

    @NonNull protected final Station2 track;
    @NonNull protected final Storage storage;
    @NonNull protected final Repository repository;
    @NonNull protected final AtomicBoolean activated;

    public TrackTask(@NonNull Station2 track,
                     @NonNull Storage storage,
                     @NonNull Repository repository) {
        this.track = track;
        this.storage = storage;
        this.repository = repository;
        this.activated = new AtomicBoolean(false);
    }

    @Override
    public final boolean activate() {
        // Returns true only to the first caller, so two callers can't both claim the task.
        return activated.compareAndSet(false, true);
    }

    @Override
    @NonNull
    public final Station2 getTrack() {
        return track;
    }

    @Override
    public void cancel() {

    }

    protected abstract void runTask();

    @NonNull
    protected abstract PagerState createResult();

    @Override
    public final void perform() {
        // Calling perform before a successful activate throws instead of running the task.
        if (!activated.get()) {
            throw new NotActiveException();
        }
        runTask();
    }

    @Override
    @NonNull
    public final Single<PagerState> prepare() {
        // createResult runs when the Single is subscribed, on an io thread, so blocking work in it
        // stays off the caller's thread.
        return Single
            .<PagerState>create((e) -> e.onSuccess(createResult()))
            .subscribeOn(Schedulers.io());
    }

    public class NotActiveException extends RuntimeException {

        public NotActiveException() {
            super("Task is not active, call active!");
        }

    }

}
