/*
 * Contract for a player that reports natural completion and forced stops through separate
 * callbacks, and supports pause and resume.
 */
package audio;

import androidx.annotation.NonNull;

import java.io.IOException;

public interface Player2 {

    void play(@NonNull String filePath, @NonNull Runnable completionCallback,
              @NonNull Runnable stopCallback) throws IOException;

    int getCurrentPosition();

    void pause();

    void resume();
}
