package app.queue;

/**
 * Combines SizedQueue with kl.c_2 and declares no members of its own.
 */
public interface TracedQueue<T> extends SizedQueue<T>, kl.c_2 {
}
