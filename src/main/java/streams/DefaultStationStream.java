package streams;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * Holds the current items in memory: all() replays the latest list, added() and removed() give
 * each change as it happens.
 */
public class DefaultStationStream<T> implements MutableStationStream<T> {

    @NonNull
    private final BehaviorSubject<List<T>> items = BehaviorSubject.create();
    @NonNull
    private final PublishSubject<T> addedItems = PublishSubject.create();
    @NonNull
    private final PublishSubject<T> removedItems = PublishSubject.create();

    @NonNull
    @Override
    public List<T> toList() {
        List<T> list = items.getValue();
        return list != null ? list : Collections.<T>emptyList();
    }

    @NonNull
    @Override
    public Observable<List<T>> all() {
        return items.hide();
    }

    @NonNull
    @Override
    public Observable<T> added() {
        return addedItems.hide();
    }

    @NonNull
    @Override
    public Observable<T> removed() {
        return removedItems.hide();
    }

    @Override
    public void setAll(@NonNull List<T> list) {
        items.onNext(Collections.unmodifiableList(new ArrayList<>(list)));
    }

    @Override
    public void add(@NonNull T item) {
        List<T> list = new ArrayList<>(toList());
        list.add(item);
        items.onNext(Collections.unmodifiableList(list));
        addedItems.onNext(item);
    }

    @Override
    public void remove(@NonNull T item) {
        List<T> list = new ArrayList<>(toList());
        if (list.remove(item)) {
            items.onNext(Collections.unmodifiableList(list));
            removedItems.onNext(item);
        }
    }
}
