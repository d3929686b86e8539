/*
 * Adds the write operations that feed an EventStream's three observables.
 */
package app.events;

import androidx.annotation.NonNull;

public interface MutableEventStream<T> extends EventStream<T> {
    void add(@NonNull T item);
    void remove(@NonNull T item);
    void notifyChanged(@NonNull T item);
}
