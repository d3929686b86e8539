/*
 * Callable whose call returns whatever the static com.facebook.e_2.e yields for a null argument.
 */
package app.facebook.callbacks;

import java.util.concurrent.Callable;

public final class ConfigCallable implements Callable {
    public ConfigCallable(com.facebook.e_2.b_2 source) {
    }

    @Override
    public final Object call() {
        return com.facebook.e_2.e(null);
    }
}
