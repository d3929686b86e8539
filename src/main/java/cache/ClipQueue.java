package cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.station.media.Clip;

/**
 * The voice messages recorded and not yet sent, oldest first.
 */
public interface ClipQueue {

    /**
     * The clip of a finished recording file; the first time a file is asked for, its clip is made
     * and queued.
     */
    @NonNull
    Clip findByPath(@NonNull String path);

    @Nullable
    Clip peek();

    @Nullable
    Clip poll();
}
