/*
 * Declares the playback operations the app drives: play, pause, seek, volume, stop, fade out,
 * deferred start with a fade-in, plain or encrypted URI playback, and listeners for player states
 * and ExoPlayer errors, with the current position delivered asynchronously as a Single.
 */
package player2;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.ExoPlaybackException;

import fade.FadeParams;

import app.functional.Consumer2;

import io.reactivex.Single;

public interface AudioPlayer {

    void pauseWithReason(StopReason reason);

    Single<Long> getCurrentPosition();

    void setStateListener(@NonNull Consumer2<Integer> f);

    void removeStateListener();

    void removeListener();

    void pause();

    void play();

    void seekTo(long positionMs);

    void setVolume(float volume);

    void stop();


    void playUrl(@NonNull Uri uri);

    void fadeOut(float targetRatio);

    void playDeferred(@NonNull FadeParams normalFadeConfig);

    void setErrorListener(@NonNull Consumer2<ExoPlaybackException> callback);

    void playEncrypted(@NonNull Uri uri);
}
