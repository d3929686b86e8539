/*
 * Plays a single audio source through one reused MediaPlayer, gated by audio focus. play() asks
 * for focus, stores the completion and stop callbacks, and prepares the source asynchronously,
 * then starts it once ready. Losing focus pauses playback and runs the stop callback. pause()
 * gives focus up, and resume() asks for it again before continuing.
 */
package audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

public class AudioPlayer implements Player2 {

    private final Context context;
    @NonNull
    private final AudioFocus audioFocus;

    @Nullable
    private MediaPlayer player;
    @Nullable
    private Runnable completionCallback;
    @Nullable
    private Runnable stopCallback;
    private final MediaPlayer.OnCompletionListener completionListener;

    public AudioPlayer(Context context, @NonNull AudioFocus audioFocus) {
        this.context = context;
        this.audioFocus = audioFocus;
        // Runs only for natural completion. Focus is released, and both callbacks are cleared,
        // before the completion callback runs, so that callback can start new playback, with focus
        // asked for again, without its callbacks being wiped. Focus is released even when no
        // callback was pending.
        completionListener = mediaPlayer -> {
            audioFocus.abandonFocus();
            if (completionCallback != null) {
                player.reset();
                Runnable cb = completionCallback;
                completionCallback = null;
                stopCallback = null;
                cb.run();
            }
        };
    }

    /**
     * On focus loss, playback is paused rather than reset, so resume() can continue from the same
     * spot. The stored callbacks are kept.
     */
    private boolean requestFocus() {
        return audioFocus.requestFocus(() -> {
            if (player != null) {
                player.pause();
            }
            if (stopCallback != null) {
                stopCallback.run();
            }
        });
    }

    @Override
    public void play(@NonNull String path, @NonNull Runnable cb, @NonNull Runnable stop)
            throws IOException {
        // If focus is refused, the previous source and callbacks stay as they were and nothing
        // plays.
        if (requestFocus()) {
            completionCallback = cb;
            stopCallback = stop;
            if (player == null) {
                player = new MediaPlayer();
                player.setOnCompletionListener(completionListener);
            } else {
                // reset() returns a used player to the idle state, which MediaPlayer requires
                // before setDataSource() can be called again.
                player.reset();
            }
            player.setDataSource(context, Uri.parse(path));
            player.prepareAsync();
            // Playback begins only once the asynchronous prepare finishes, so play() returns
            // before any audio plays.
            player.setOnPreparedListener(mediaPlayer -> player.start());
        }
    }

    @Override
    public int getCurrentPosition() {
        if (player != null) {
            int pos = player.getCurrentPosition();
            // Negative positions are clamped to 0, so callers always get a value of 0 or more.
            return pos > 0 ? pos : 0;
        }
        return 0;
    }

    @Override
    public void pause() {
        // Focus is given up before pausing, so a later focus loss does not fire the stop callback
        // for audio that is already paused.
        audioFocus.abandonFocus();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void resume() {
        // Without a player there is nothing to resume, and focus is not requested. With one, focus
        // must be granted again before playback starts.
        if (player != null && requestFocus()) {
            player.start();
        }
    }
}
