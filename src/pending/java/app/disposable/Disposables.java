/*
 * Factory methods for Disposables: a shared empty instance, and SessionLoop wrappers around a
 * runnable, where never() wraps Functions.EMPTY_RUNNABLE.
 */
package app.disposable;

import internal.EmptyDisposable;

import util.Functions;
import util.ObjectHelper;

public final class Disposables {

    public static Disposable empty() {
        return EmptyDisposable.INSTANCE;
    }

    public static Disposable never() {
        return fromRunnable(Functions.EMPTY_RUNNABLE);
    }

    public static Disposable fromRunnable(Runnable run) {
        ObjectHelper.requireNonNull(run, "run is null");
        return new SessionLoop(run);
    }

}
