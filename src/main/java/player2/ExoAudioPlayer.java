/*
 * Wraps an ExoPlayer for streamed or encrypted local audio with stepwise volume fades. The Handler
 * is bound to the thread that constructs the object, and player calls are posted to it or, for
 * fades, observed on its looper, so the player is driven from that one looper while public methods
 * may be called from elsewhere. playDeferred mutes and starts playback and leaves a FadeParams in
 * pendingSource; the listener added in the constructor turns it into a fade-in once the player is
 * ready. fadeOut steps the volume down and releases the player at the end unless a later call
 * cancels fades first.
 */
package player2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.crypto.AesCipherDataSource;

import io.reactivex.disposables.Disposable;

import fade.FadeParams;

import app.functional.Consumer2;

import app.heartbeat.HeartbeatListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import logging.Logger;

import app.player2.ModulePlayer;

import io.reactivex.Observable;
import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ExoAudioPlayer implements AudioPlayer {

  /**
   * Fade settings waiting for the player to reach the ready state.
   */
  @Nullable
  private FadeParams pendingSource;
  /**
   * With a 40 ms interval, 25 steps per unit make one unit of fade duration or ratio last about
   * one second (25 × 40 ms = 1000 ms).
   */
  private final float minVolume = 0f;
  private final float maxVolume = 1f;
  private final int fadeIntervalMs = 40;
  private final int stepsPerUnit = 25;
  @NonNull
  private final Handler handler = new Handler();
  @NonNull
  protected final ExoPlayer player;
  /**
   * Set true by cancelFades and reset by fadeOut; a fade-out's completion releases the player only
   * while this is still false.
   */
  @NonNull
  protected final AtomicBoolean stopped;
  @Nullable
  private final HeartbeatListener callbacks;
  @Nullable
  protected Player.Listener stateListener;
  @Nullable
  protected Player.Listener errorListener;
  @Nullable
  protected Disposable fadeInSubscription;
  @Nullable
  protected Disposable fadeOutSubscription;

  public ExoAudioPlayer(@NonNull Context context, @Nullable HeartbeatListener callbacks, int bufferMs) {
    this.callbacks = callbacks;
    this.player = createPlayer(context, bufferMs);
    this.stopped = new AtomicBoolean(false);
    // Acts only when the player is ready with play requested; clearing pendingSource afterwards
    // makes each one produce a single fade-in.
    player.addListener(new Player.Listener() {
      @Override
      public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {
        if (playWhenReady && playbackState == Player.STATE_READY) {
          if (pendingSource != null) {
            fadeIn(pendingSource);
            pendingSource = null;
          }
        }
      }
    });
  }

  @MainThread
  private void releasePlayer() {
    // Stops output and drops the queued media, leaving the player able to take a new source from
    // prepareSource.
    player.setPlayWhenReady(false);
    player.stop();
    player.clearMediaItems();
  }

  private void prepareSource(@NonNull final Uri uri, @NonNull final DataSource.Factory dataSourceFactory) {

    // Load failures are retried with a minimum count of 4 for every data type and a fixed 3000 ms
    // delay between attempts.
    DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy() {
      @Override
      public int getMinimumLoadableRetryCount(int dataType) {
        return 4;
      }

      @Override
      public long getRetryDelayMsFor(LoadErrorHandlingPolicy.LoadErrorInfo loadErrorInfo) {
        return 3000;
      }
    };
    ProgressiveMediaSource source = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory())
            .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
            .createMediaSource(MediaItem.fromUri(uri));
    // The heartbeat is keyed by the URI's last path segment and starts before the source is set;
    // URIs with no path segment skip it.
    if (callbacks != null && uri.getLastPathSegment() != null) {
      callbacks.startHeartbeat(player, uri.getLastPathSegment(), false);
    }
    player.setMediaSource(source);
    player.prepare();
    // Only URIs with both a host and a path segment get the host resolved; the result reaches
    // callbacks.setHost on the main thread.
    if (uri.getHost() != null && uri.getLastPathSegment() != null) {
      if (callbacks != null) {
        FeedbackCallback.INSTANCE.resolveHost(uri.toString()).observeOn(AndroidSchedulers.mainThread()).subscribe(callbacks::setHost);
      }
    }
  }

  private void fadeIn(@NonNull FadeParams config) {
    // Volume steps follow a sigmoid curve sampled over the configured range
    List<Float> volumes = new ArrayList<>();
    // Example: duration 2 gives N = 2 × 25 − 1 = 49, so the sigmoid is sampled from x = −range/2
    // toward range/2 in steps of range/N, rising from near 0 to near 1, with steepness sharpening
    // the middle.
    int N = (int) (config.getDuration() * stepsPerUnit) - 1;
    // A single step or less would give N of 0 or below; the curve is skipped and only full volume is used.
    if (N > 0) {
      double L = config.getRange() / 2.0;
      double h = config.getRange() / N;
      for (double x = -L; x < L; x += h) {
        float y = (float) (1f / (1f + Math.exp(-config.getSteepness() * x)));
        volumes.add(y);
      }
    }
    // The last step is full volume even when the sampled curve stops short of 1.
    volumes.add(maxVolume);

    // zipWith pairs each 40 ms tick with the next volume, so the stream completes once the list is
    // used up; volumes are applied on the handler's looper.
    fadeInSubscription = Observable.interval(fadeIntervalMs, TimeUnit.MILLISECONDS)
            .zipWith(volumes, (__, y) -> y)
            .observeOn(AndroidSchedulers.from(handler.getLooper()))
            .subscribe(player::setVolume, f -> Logger.log(f), () -> {
              fadeInSubscription = null;
            });
  }

  /**
   * Disposing stops further volume steps and their completion action, so the volume stays where
   * the last step left it.
   */
  protected void cancelFades() {
    stopped.set(true);
    if (fadeOutSubscription != null) {
      fadeOutSubscription.dispose();
      fadeOutSubscription = null;
    }
    if (fadeInSubscription != null) {
      fadeInSubscription.dispose();
      fadeInSubscription = null;
    }
  }


  protected ExoPlayer createPlayer(@NonNull Context context, int bufferMs) {
    // Min and max buffer both use the library's default maximum; bufferMs is what must be buffered
    // to start playback and twice that after a rebuffer, e.g. 2000 gives 2 s and 4 s.
    DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
        .setBufferDurationsMs(DefaultLoadControl.DEFAULT_MAX_BUFFER_MS,
            DefaultLoadControl.DEFAULT_MAX_BUFFER_MS,
            bufferMs,
            bufferMs * 2)
        .build();

    return new ExoPlayer.Builder(context)
        .setLoadControl(loadControl)
        .build();
  }

  public void stopWithReason(final StopReason reason) {
    // Release runs on the handler's looper, but the reason is reported at once on the calling
    // thread.
    handler.post(this::releasePlayer);
    if (callbacks != null) {
      callbacks.setPlace(reason);
    }
  }


  @Override
  public void removeListener() {
    handler.post(() -> {
      if (errorListener != null) {
        player.removeListener(errorListener);
      }
    });
  }

  @Override
  public void playUrl(@NonNull Uri uri) {
    // Fades are cancelled first so a running fade-out cannot release the newly prepared source or
    // pull down its full volume.
    cancelFades();
    handler.post(() -> {
      player.setVolume(maxVolume);
      prepareSource(uri, new DefaultHttpDataSource.Factory().setUserAgent("ExoPlayer2"));
    });
  }

  @Override
  public void fadeOut(float targetRatio) {
    cancelFades();
    List<Float> volumes = new ArrayList<>();
    // Example: targetRatio 0.4 gives N = 10 and volumes 1.0, 0.9 … 0.1 then 0, eleven steps over
    // about 440 ms; a ratio under 0.04 gives N = 0 and drops straight to silence.
    int N = (int) (targetRatio * stepsPerUnit);
    if (N != 0) {
      float dV = maxVolume / N;
      for (int i = 0; i < N; i++) {
        volumes.add(maxVolume - i * dV);
      }
    }
    volumes.add(minVolume);

    // Reset after cancelFades set it true, so this fade-out may release the player unless a later
    // call cancels it.
    stopped.set(false);

    fadeOutSubscription = Observable.interval(fadeIntervalMs, TimeUnit.MILLISECONDS)
            .zipWith(volumes, (__, y) -> y)
            .observeOn(AndroidSchedulers.from(handler.getLooper()))
            .subscribe(player::setVolume, f -> Logger.log(f), () -> {
              if (!stopped.get()) {
                releasePlayer();
              }
              fadeOutSubscription = null;
            });
  }

  @Override
  public void playDeferred(@NonNull FadeParams normalFadeConfig) {
    cancelFades();
    handler.post(() -> {
      // Muted first so the fade-in starts from silence; pendingSource is set before playWhenReady
      // so the ready listener finds it.
      player.setVolume(minVolume);
      pendingSource = normalFadeConfig;
      player.setPlayWhenReady(true);
    });
  }

  @Override
  public void setErrorListener(@NonNull Consumer2<ExoPlaybackException> callback) {
    handler.post(() -> {
      if (errorListener != null) {
        player.removeListener(errorListener);
      }
      // Any previous error listener is detached first, so at most one set through this method is
      // attached.
      errorListener = new PlayerErrorCallback(ExoAudioPlayer.this, callback);
      player.addListener(errorListener);
    });
  }

  @Override
  public void playEncrypted(@NonNull Uri uri) {
    cancelFades();
    handler.post(() -> {
      player.setVolume(maxVolume);
      // Reads a local file through an AES-decrypting data source using the key from ModulePlayer.
      prepareSource(uri, () -> new AesCipherDataSource(ModulePlayer.getCipherKey(), new FileDataSource()));
    });
  }

  @Override
  public void pauseWithReason(final StopReason reason) {
    handler.post(() -> {
      player.setPlayWhenReady(false);
    });
    if (callbacks != null) {
      callbacks.setPlace(reason);
    }
  }

  @Override
  public Single<Long> getCurrentPosition() {
    // The position is read on the handler's looper when the Single is subscribed, not when this
    // method is called.
    return Single
        .<Long>create(emitter -> emitter.onSuccess(player.getCurrentPosition()))
        .subscribeOn(AndroidSchedulers.from(handler.getLooper()));
  }

  @Override
  public void setStateListener(@NonNull final Consumer2<Integer> f) {
    handler.post(() -> {
      if (stateListener != null) {
        player.removeListener(stateListener);
      }
      stateListener = new PlayerStateCallback(ExoAudioPlayer.this, f);
      player.addListener(stateListener);
    });
  }

  @Override
  public void removeStateListener() {
    handler.post(() -> {
      if (stateListener != null) {
        player.removeListener(stateListener);
      }
    });
  }

  @Override
  public void pause() {
    pauseWithReason(StopReason.Unknown);
  }

  @Override
  public void play() {
    cancelFades();
    handler.post(() -> {
      player.setPlayWhenReady(true);
      // Clearing pendingSource stops a deferred fade-in from firing on the next ready state.
      pendingSource = null;
    });
  }

  @Override
  public void seekTo(long positionMs) {
    handler.post(() -> player.seekTo(positionMs));
  }

  @Override
  public void setVolume(float volume) {
    handler.post(() -> player.setVolume(volume));
  }

  @Override
  public void stop() {
    // Cancelling fades first drops any unfinished fade-out, so its completion does not release the
    // player again.
    cancelFades();
    stopWithReason(StopReason.Unknown);
  }
}
