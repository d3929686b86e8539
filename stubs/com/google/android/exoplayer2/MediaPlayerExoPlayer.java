// Stand-in player behind ExoPlayer.Builder: hands the stream URL to android.media.MediaPlayer and maps its callbacks to Player states and errors.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.crypto.AesCipherDataSource;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class MediaPlayerExoPlayer implements ExoPlayer {

    private final Context context;
    private final DefaultLoadControl loadControl;
    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private ProgressiveMediaSource source;
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private float volume = 1f;
    private long pendingSeekMs;
    private int errorCount;
    private static final long C_TIME_UNSET = Long.MIN_VALUE + 1;

    MediaPlayerExoPlayer(Context context, DefaultLoadControl loadControl) {
        this.context = context;
        this.loadControl = loadControl;
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setMediaSource(ProgressiveMediaSource mediaSource) {
        this.source = mediaSource;
        this.pendingSeekMs = 0;
        this.errorCount = 0;
    }

    @Override
    public void prepare() {
        releaseMediaPlayer();
        if (source == null) {
            return;
        }
        MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        mp.setOnPreparedListener(p -> {
            if (p != mediaPlayer) {
                return;
            }
            prepared = true;
            errorCount = 0;
            p.setVolume(volume, volume);
            if (pendingSeekMs > 0) {
                p.seekTo((int) pendingSeekMs);
            }
            if (playWhenReady) {
                p.start();
            }
            setState(STATE_READY);
        });
        mp.setOnInfoListener((p, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                setState(STATE_BUFFERING);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                setState(STATE_READY);
            }
            return false;
        });
        mp.setOnCompletionListener(p -> setState(STATE_ENDED));
        mp.setOnErrorListener((p, what, extra) -> {
            onLoadError(new HttpDataSource.HttpDataSourceException(
                    "MediaPlayer error " + what + "/" + extra, causeOf(extra)));
            return true;
        });
        try {
            Uri uri = source.mediaItem.uri;
            if (source.dataSource instanceof AesCipherDataSource) {
                mp.setDataSource(((AesCipherDataSource) source.dataSource).open(new File(uri.getPath())));
            } else if (source.dataSource instanceof DefaultHttpDataSource
                    && ((DefaultHttpDataSource) source.dataSource).userAgent != null) {
                mp.setDataSource(context, uri,
                        Collections.singletonMap("User-Agent", ((DefaultHttpDataSource) source.dataSource).userAgent));
            } else {
                mp.setDataSource(context, uri);
            }
            setState(STATE_BUFFERING);
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            onLoadError(e instanceof IOException ? (IOException) e : new IOException(e));
        }
    }

    private static Throwable causeOf(int extra) {
        if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
            return new SocketTimeoutException();
        }
        if (extra == MediaPlayer.MEDIA_ERROR_IO) {
            return new ConnectException();
        }
        return null;
    }

    /** Retries as the source's policy says, then reports the error and goes idle. */
    private void onLoadError(IOException error) {
        errorCount++;
        LoadErrorHandlingPolicy policy = source != null ? source.loadErrorHandlingPolicy : null;
        if (policy != null && errorCount <= policy.getMinimumLoadableRetryCount(0)) {
            long delay = policy.getRetryDelayMsFor(new LoadErrorHandlingPolicy.LoadErrorInfo(error, errorCount));
            final MediaPlayer failed = mediaPlayer;
            handler.postDelayed(() -> {
                if (failed == mediaPlayer && source != null) {
                    prepare();
                }
            }, delay);
            return;
        }
        releaseMediaPlayer();
        setState(STATE_IDLE);
        ExoPlaybackException exception = new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, error.getMessage(), error);
        for (Listener listener : listeners) {
            listener.onPlayerError(exception);
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        for (Listener listener : listeners) {
            listener.onPlayWhenReadyChanged(playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
        }
        if (prepared) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
        notifyState();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void stop() {
        releaseMediaPlayer();
        setState(STATE_IDLE);
    }

    @Override
    public void clearMediaItems() {
        source = null;
    }

    @Override
    public void seekTo(long positionMs) {
        pendingSeekMs = positionMs;
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
        }
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : pendingSeekMs;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public long getDuration() {
        int duration = prepared ? mediaPlayer.getDuration() : -1;
        return duration < 0 ? C_TIME_UNSET : duration;
    }

    @Override
    public long getContentPosition() {
        return getCurrentPosition();
    }

    @Override
    public long getContentBufferedPosition() {
        return getCurrentPosition();
    }

    @Override
    public int getBufferedPercentage() {
        return state == STATE_READY ? 100 : 0;
    }

    @Override
    public Looper getApplicationLooper() {
        return handler.getLooper();
    }

    @Override
    public com.google.android.exoplayer2.trackselection.TrackSelectionArray getCurrentTrackSelections() {
        return new com.google.android.exoplayer2.trackselection.TrackSelectionArray();
    }

    private void releaseMediaPlayer() {
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            MediaPlayer mp = mediaPlayer;
            mediaPlayer = null;
            prepared = false;
            mp.release();
        }
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            notifyState();
            for (Listener listener : listeners) {
                listener.onPlaybackStateChanged(newState);
            }
        }
    }

    private void notifyState() {
        for (Listener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
