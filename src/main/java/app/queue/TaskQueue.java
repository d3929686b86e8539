/*
 * Base queue contract: poll may throw, and offer reports whether the task was accepted.
 */
package app.queue;

public interface TaskQueue<T> {

    T poll() throws Exception;

    boolean offer(final T task);

    boolean isEmpty();

    void clear();
}
