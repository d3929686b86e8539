/*
 * Implementers return a dj.h of T through getSource.
 */
package app.queue;

public interface SourceProvider<T> {
    dj.h<T> getSource();
}
