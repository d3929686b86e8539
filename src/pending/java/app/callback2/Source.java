/*
 * Push-style producer that delivers a Result to the Sink passed to subscribe.
 */
package app.callback2;

import androidx.annotation.NonNull;

public interface Source<T> {

    void subscribe(@NonNull Sink<T> sink);

    interface Sink<T> {
        void onResult(Result<T> result);
    }
}
