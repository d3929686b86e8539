/*
 * Wraps a stored tracker in a Runnable whose run passes it, with a null second argument, to the
 * static d_2.c.
 */
package app.facebook.callbacks;

import com.facebook.AccessToken;
import com.facebook.d_2;

public final class CallbackRunnable implements Runnable {
    public final d_2 tracker;

    public CallbackRunnable(d_2 tracker, AccessToken.a_2 accessTokenCallback) {
        this.tracker = tracker;
    }

    @Override
    public final void run() {
        d_2.c(this.tracker, null);
    }
}
