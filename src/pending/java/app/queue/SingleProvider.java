package app.queue;

import dj.l_2;

/**
 * Implementers hand out an l_2 of T through getSingle.
 */
public interface SingleProvider<T> {
    l_2<T> getSingle();
}
