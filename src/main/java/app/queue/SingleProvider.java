package app.queue;

import io.reactivex.Single;

/**
 * Implementers hand out a Single of T through getSingle.
 */
public interface SingleProvider<T> {
    Single<T> getSingle();
}
