/*
 * Narrows TaskQueue.poll so callers need not handle a checked Exception.
 */
package app.queue;

public interface Poller<T> extends TaskQueue<T> {

    @Override
    T poll();
}
