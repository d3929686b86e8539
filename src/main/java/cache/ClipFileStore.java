package cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The files voice messages are recorded into.
 */
public interface ClipFileStore {

    @NonNull
    String createPath();

    @NonNull
    String resolve(@NonNull String path);

    void delete(@Nullable String path);
}
