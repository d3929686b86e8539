package state;

import androidx.annotation.NonNull;

import java.util.List;

import io.reactivex.Observable;

/**
 * A list that changes over time: its current items, and streams of the whole list and of single
 * items added or removed.
 */
public interface StateHolder<T> {

    @NonNull
    List<T> toList();

    @NonNull
    Observable<List<T>> all();

    @NonNull
    Observable<T> added();

    @NonNull
    Observable<T> removed();
}
