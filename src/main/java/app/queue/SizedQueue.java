/*
 * A TaskQueue that also reports a size for a given state.
 */
package app.queue;

public interface SizedQueue<T> extends TaskQueue<T> {

    int sizeOf(final int state);
}
