package app.queue;

import dj.q;

/**
 * Implementers hand out a q of T through getObservable.
 */
public interface ObservableProvider<T> {
    q<T> getObservable();
}
