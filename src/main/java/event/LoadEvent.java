package event;

import androidx.annotation.NonNull;

import app.loader.LoadSession;
import app.pager.PagerState;
import app.state.LoadState;
import io.reactivex.Observable;
import io.reactivex.subjects.CompletableSubject;
import paging.PagerEvent;

/**
 * A task's state as a load session: the flags are the page count, the tracks stored the scroll
 * offset, all tracks the selected index. Nothing here waits for a value: the state is the last
 * one delivered (flags 0 until the first).
 */
public class LoadEvent implements LoadSession {

    @NonNull
    private final PagerState state;
    @NonNull
    private final CompletableSubject closed = CompletableSubject.create();
    @NonNull
    private volatile LoadState current;

    public LoadEvent(@NonNull PagerState state) {
        this.state = state;
        this.current = new LoadState(0, state.getDelegate(), 0, 0);
    }

    public LoadEvent(@NonNull PagerEvent event) {
        this(event.getState());
    }

    @NonNull
    @Override
    public LoadState getState() {
        return current;
    }

    @NonNull
    @Override
    public Observable<LoadState> observeStates() {
        return Observable.combineLatest(state.observePageCount(),
                state.observeScrollOffset().startWith(0),
                state.observeSelectedIndex().startWith(0),
                (flags, progress, max) -> new LoadState(flags, state.getDelegate(), progress, max))
                .doOnNext(loadState -> current = loadState)
                .takeUntil(closed.toObservable());
    }

    /** The states are followed by whoever observes them; opening starts nothing more. */
    @Override
    public void open() {
    }

    @Override
    public void close() {
        closed.onComplete();
    }
}
