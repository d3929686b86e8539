/*
 * Handle for a releasable resource: dispose() releases it and isDisposed() reports whether that
 * has happened.
 */
package app.disposable;

public interface Disposable {
    void dispose();

    boolean isDisposed();
}
