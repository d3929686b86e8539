/*
 * Contract for closing a set of resources and then reporting completion through a callback.
 */
package app.lifecycle;

import androidx.annotation.NonNull;

public interface Cleaner {

    interface Callback {
        void onComplete();
    }

    void closeThen(@NonNull Callback callback);
}
