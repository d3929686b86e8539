/*
 * Keeps a list of items and announces each addition, removal and change on its own subject,
 * delivering every notice on the Android main thread. The list is copy-on-write, so toList can
 * snapshot it while other threads add or remove.
 */
package app.events;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BasicEventStream<T> implements MutableEventStream<T> {
    @NonNull
    private final CopyOnWriteArrayList<T> items = new CopyOnWriteArrayList<>();
    @NonNull
    private final PublishSubject<T> addedSubject = PublishSubject.create();
    @NonNull
    private final PublishSubject<T> changedSubject = PublishSubject.create();
    @NonNull
    private final PublishSubject<T> removedSubject = PublishSubject.create();

    public BasicEventStream() {
    }

    /**
     * Duplicates are kept. The item is already in the list when subscribers are told.
     */
    @Override
    public void add(@NonNull T item) {
        items.add(item);
        addedSubject.onNext(item);
    }

    @NonNull
    @Override
    public Observable<T> observeRemoved() {
        return removedSubject.observeOn(AndroidSchedulers.mainThread()).hide();
    }

    /**
     * Only emits the change; the list is left as it is.
     */
    @Override
    public void notifyChanged(@NonNull T item) {
        changedSubject.onNext(item);
    }

    @NonNull
    @Override
    public Observable<T> observeChanged() {
        return changedSubject.observeOn(AndroidSchedulers.mainThread()).hide();
    }

    @NonNull
    @Override
    public Observable<T> observeAdded() {
        return addedSubject.observeOn(AndroidSchedulers.mainThread()).hide();
    }

    /**
     * Removes one matching entry, and emits the removal even if the item was not in the list.
     */
    @Override
    public void remove(@NonNull T item) {
        items.remove(item);
        removedSubject.onNext(item);
    }

    @NonNull
    @Override
    public List<T> toList() {
        return new ArrayList<>(items);
    }
}
