/*
 * A Callable whose call throws no checked exception to its callers.
 */
package app.queue;

import java.util.concurrent.Callable;

public interface Task<T> extends Callable<T> {
    @Override
    T call();
}
