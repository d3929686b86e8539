package cache;

import android.media.MediaMetadataRetriever;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayDeque;
import java.util.Date;

import app.station.media.Clip;
import app.station.media.JsonClip;
import chat.util.DateFormatter;

public class ClipQueueImpl implements ClipQueue {

    private final ArrayDeque<Clip> clips = new ArrayDeque<>();

    @NonNull
    @Override
    public synchronized Clip findByPath(@NonNull String path) {
        for (Clip clip : clips) {
            if (clip.getUri().equals(path)) {
                return clip;
            }
        }
        Clip clip = new JsonClip(path, durationOf(path), DateFormatter.format(new Date()));
        clips.add(clip);
        return clip;
    }

    @Nullable
    @Override
    public synchronized Clip peek() {
        return clips.peek();
    }

    @Nullable
    @Override
    public synchronized Clip poll() {
        return clips.poll();
    }

    /**
     * The recording's length in milliseconds, 0 when the file tells none.
     */
    private static int durationOf(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
