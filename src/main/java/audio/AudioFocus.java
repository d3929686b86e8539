/*
 * Contract for taking and releasing audio focus, with a callback for later loss.
 */
package audio;

import androidx.annotation.NonNull;

public interface AudioFocus {
    void abandonFocus();

    boolean requestFocus(@NonNull Runnable focusLostCallback);
}
