package app.queue;

/**
 * Combines SizedQueue with Disposable and declares no members of its own.
 */
public interface ReactiveQueue<T> extends SizedQueue<T>, io.reactivex.disposables.Disposable {
}
