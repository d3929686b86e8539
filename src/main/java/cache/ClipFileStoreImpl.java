package cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

/**
 * Recordings under the chat's cache folder, one file per recording, named by its start time.
 */
public class ClipFileStoreImpl implements ClipFileStore {

    private final File folder;

    public ClipFileStoreImpl(File cacheDir) {
        this.folder = new File(cacheDir, "chat_audio");
    }

    @NonNull
    @Override
    public String createPath() {
        folder.mkdirs();
        return new File(folder, "voice_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
    }

    @NonNull
    @Override
    public String resolve(@NonNull String path) {
        return new File(path).getAbsolutePath();
    }

    @Override
    public void delete(@Nullable String path) {
        if (path != null) {
            new File(path).delete();
        }
    }
}
