package app.queue;

/**
 * Combines SizedQueue with Subscription and declares no members of its own.
 */
public interface TracedQueue<T> extends SizedQueue<T>, org.reactivestreams.Subscription {
}
