/*
 * Implements all three ResultListener callbacks with empty bodies, so loaded, cleared and error
 * notifications are dropped.
 */
package callbacks;

import java.util.Collection;

public final class NoOpListener<T> implements ResultListener<T> {

    @Override
    public void onLoaded(Collection<T> data) {}

    @Override
    public void onCleared() {

    }

    @Override
    public void onError(Collection<T> data, Throwable throwable) {

    }
}
