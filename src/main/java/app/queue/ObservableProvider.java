package app.queue;

import io.reactivex.Observable;

/**
 * Implementers hand out an Observable of T through getObservable.
 */
public interface ObservableProvider<T> {
    Observable<T> getObservable();
}
