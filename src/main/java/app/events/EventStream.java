/*
 * Read side of an event stream: observers for added, removed and changed items, plus a list
 * snapshot.
 */
package app.events;

import androidx.annotation.NonNull;

import io.reactivex.Observable;

import java.util.List;

public interface EventStream<T> {
    @NonNull Observable<T> observeAdded();
    @NonNull Observable<T> observeRemoved();
    @NonNull Observable<T> observeChanged();
    @NonNull List<T> toList();
}
