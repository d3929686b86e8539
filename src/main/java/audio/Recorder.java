/*
 * Contract for a recorder that writes to a given file, returns its path on stop, and reports when
 * it finishes on its own.
 */
package audio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

public interface Recorder {

    interface RecordingCallback {
        void onRecordingFinished(@NonNull String outputFile);
    }

    void start(@NonNull String outputFile, @NonNull RecordingCallback callback)
            throws IOException;

    /**
     * Null means nothing was recording, or no usable file was produced.
     */
    @Nullable
    String stop();
}
