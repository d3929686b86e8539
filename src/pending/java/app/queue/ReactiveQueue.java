package app.queue;

/**
 * Combines SizedQueue with gj.b_2 and declares no members of its own.
 */
public interface ReactiveQueue<T> extends SizedQueue<T>, gj.b_2 {
}
