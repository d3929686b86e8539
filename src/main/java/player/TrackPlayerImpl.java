/*
 * Joins a Recorder, a ClipQueue, a ClipLoader and a ClipFileStore. Paths the recorder produces are
 * matched back to queued clips with findByPath, and a queued clip's Uri is resolved through the
 * store before it is loaded. prepareNext starts the recorder on a fresh path from the store and
 * hands the matched clip to the callback. observeCurrent and removeCurrent both poll, so each call
 * consumes the queue head.
 */
package player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.station.media.Clip;

import audio.Recorder;

import cache.ClipFileStore;
import cache.ClipQueue;

import java.io.IOException;

import loader.ClipLoader;

import io.reactivex.Maybe;

public class TrackPlayerImpl implements TrackPlayerControls {

    @NonNull
    private final Recorder player;
    @NonNull
    private final ClipQueue queue;
    @NonNull
    private final ClipLoader loader;
    @NonNull
    private final ClipFileStore store;

    public TrackPlayerImpl(@NonNull Recorder player, @NonNull ClipQueue queue,
                           @NonNull ClipLoader loader, @NonNull ClipFileStore store) {
        this.player = player;
        this.queue = queue;
        this.loader = loader;
        this.store = store;
    }

    @Override
    @Nullable
    public Clip stopTrack() {
        String path = player.stop();
        // A null path from stop yields no clip and skips the queue lookup.
        return path == null ? null : queue.findByPath(path);
    }

    @Override
    @Nullable
    public Clip peekTrack() {
        return queue.peek();
    }

    @Override
    public void stopPlayback() {
        store.delete(player.stop());
    }

    @Override
    public void prepareNext(@NonNull final TrackCallback callback) throws IOException, IllegalStateException, IllegalArgumentException {
        player.start(store.createPath(), (path) -> {
            Clip actual = queue.findByPath(path);
            callback.onLoaded(actual);
        });

    }

    @Override
    public Maybe<Clip> observeCurrent() {
        // poll removes the head up front, so the clip leaves the queue even if the load later
        // fails.
        Clip clip = queue.poll();
        if(clip == null) {
            return Maybe.empty();
        }

        final String path = clip.getUri();
        // The clip's Uri is overwritten in place with the resolved form, so the emitted Clip
        // carries the resolved value.
        clip.setUri(store.resolve(path));

        // The loader's own result is discarded; the Maybe emits the clip itself once loading
        // succeeds.
        return loader
                .load(clip)
                .map(found -> clip)
                .toMaybe();
    }

    @Override
    public void removeCurrent() {
        Clip clip = queue.poll();
        if(clip != null) {
            // Deletes by the clip's Uri exactly as stored in the queue, without resolving it
            // through the store first.
            store.delete(clip.getUri());
        }
    }
}
