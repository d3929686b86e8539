/*
 * Disposable that holds one non-null value in an AtomicReference and passes it to the subclass's
 * releaseValue on disposal; being disposed means the reference is null.
 */
package app.disposable;

import util.ObjectHelper;

import java.util.concurrent.atomic.AtomicReference;

abstract class ReferenceDisposable<T> extends AtomicReference<T> implements Disposable {
    private static final long serialVersionUID = 6537757548749041217L;

    ReferenceDisposable(T value) {
        super(ObjectHelper.requireNonNull(value, "value is null"));
    }

    protected abstract void releaseValue(T value);

    @Override
    public final void dispose() {
        // The plain get() avoids the atomic write when already disposed; getAndSet(null) hands the
        // value to only one of several racing callers, so releaseValue runs at most once.
        if (get() != null) {
            T andSet = getAndSet(null);
            if (andSet != null) {
                releaseValue(andSet);
            }
        }
    }

    @Override
    public final boolean isDisposed() {
        return get() == null;
    }
}
