package app.queue;

import dj.k_2;

/**
 * Returns true for each value the implementer accepts.
 */
public interface Predicate<T> extends k_2<T> {
    boolean accept(T o);
}
