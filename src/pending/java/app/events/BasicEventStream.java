package app.events;

import androidx.annotation.NonNull;

import reactive.Observable;
import schedulers.RxSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Thread-safe item list whose events are delivered on the main thread.
 */
public class BasicEventStream<T> implements MutableEventStream<T> {
    @NonNull
    private final CopyOnWriteArrayList<T> items = new CopyOnWriteArrayList<>();
    @NonNull
    private final io.reactivex.subjects.b_2<T> addedSubject = io.reactivex.subjects.b_2.n0();
    @NonNull
    private final io.reactivex.subjects.b_2<T> changedSubject = io.reactivex.subjects.b_2.n0();
    @NonNull
    private final io.reactivex.subjects.b_2<T> removedSubject = io.reactivex.subjects.b_2.n0();

    public BasicEventStream() {
    }

    @Override
    public void add(@NonNull T item) {
        // The item is stored before it is emitted, so an observer already sees it in toList.
        items.add(item);
        addedSubject.b(item);
    }

    @NonNull
    @Override
    public Observable<T> observeRemoved() {
        return removedSubject.d0(RxSchedulers.mainThread()).E();
    }

    @Override
    public void notifyChanged(@NonNull T item) {
        changedSubject.b(item);
    }

    @NonNull
    @Override
    public Observable<T> observeChanged() {
        return changedSubject.d0(RxSchedulers.mainThread()).E();
    }

    @NonNull
    @Override
    public Observable<T> observeAdded() {
        return addedSubject.d0(RxSchedulers.mainThread()).E();
    }

    @Override
    public void remove(@NonNull T item) {
        // The removed event fires even when the item was not in the list.
        items.remove(item);
        removedSubject.b(item);
    }

    @NonNull
    @Override
    public List<T> toList() {
        // Returns a snapshot copy; changing it does not change the stream.
        return new ArrayList<>(items);
    }
}
