/*
 * Keeps a pager's page count, selected index and scroll offset in three BehaviorSubjects beside a
 * fixed Station2 delegate. Setters push values straight into the subjects. Each observe method
 * returns a read-only view that gives new subscribers the latest value, if any, and delivers on
 * Schedulers.io() threads, so observers see changes asynchronously.
 */
package app.pager;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import music.genre.Station2;
import io.reactivex.subjects.BehaviorSubject;

public class PagerStateImpl implements MutablePagerState {

    @NonNull
    private final Station2 delegate;

    @NonNull
    private final BehaviorSubject<Integer> pageCount;
    @NonNull
    private final BehaviorSubject<Integer> scrollOffset;
    @NonNull
    private final BehaviorSubject<Integer> selectedIndex;

    /**
     * Only the page count starts with a value (i); selected index and scroll offset emit nothing
     * until their setters are first called.
     */
    public PagerStateImpl(@NonNull Station2 conversation, int i) {
        delegate = conversation;
        selectedIndex = BehaviorSubject.create();
        scrollOffset = BehaviorSubject.create();
        pageCount = BehaviorSubject.createDefault(i);
    }

    @NonNull
    @Override
    public Observable<Integer> observePageCount() {
        // Exposes the subject as a plain stream and moves delivery onto the scheduler from
        // Schedulers.io(), so callers cannot push values.
        return pageCount.hide().observeOn(Schedulers.io());
    }

    @Override
    public void setSelectedIndex(int i) {
        // Every call emits, including a repeat of the current value, since nothing filters
        // duplicates.
        selectedIndex.onNext(i);
    }

    @NonNull
    @Override
    public Observable<Integer> observeSelectedIndex() {
        return selectedIndex.hide().observeOn(Schedulers.io());
    }

    @NonNull
    @Override
    public Observable<Integer> observeScrollOffset() {
        return scrollOffset.hide().observeOn(Schedulers.io());
    }

    @NonNull
    @Override
    public Station2 getDelegate() {
        return delegate;
    }

    @Override
    public void setPageCount(int i) {
        pageCount.onNext(i);
    }

    @Override
    public void setScrollOffset(int i) {
        scrollOffset.onNext(i);
    }
}
