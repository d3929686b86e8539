/*
 * Closes a fixed group of Releasable objects in array order, then calls the completion callback on
 * the same thread.
 */
package app.lifecycle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CloseableGroup implements Cleaner {

    @Nullable
    private final Releasable[] closeables;

    /**
     * Passing no arguments gives an empty array; only an explicit null makes the field null, and
     * closeThen then just runs the callback.
     */
    public CloseableGroup(@Nullable Releasable... closeables) {
        this.closeables = closeables;
    }

    private void closeAll(@NonNull Releasable[] closeables) {
        for (Releasable closeable : closeables) {
            closeable.close();
        }
    }

    @Override
    public void closeThen(@NonNull Cleaner.Callback callback) {
        if (closeables != null) {
            closeAll(closeables);
        }
        // Runs only after every close() has returned; if one throws, the rest are skipped and the
        // callback is never called.
        callback.onComplete();
    }
}
