// Stand-in for the AAC decoder library's stream player (aacdecoder is not served): hands the stream URL to android.media.MediaPlayer (under Robolectric, the host's player) and reports its start, stop and errors to the callback. MediaPlayer reads no ICY metadata, so no playerMetadata is reported; it decodes itself, so no AudioTrack or PCM buffer is reported either.
package com.spoledge.aacdecoder;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

import java.io.IOException;

public class MultiPlayer {

    private final PlayerCallback callback;
    private MediaPlayer mediaPlayer;

    public MultiPlayer(PlayerCallback callback) {
        this.callback = callback;
    }

    /** Starts loading the stream; the callback hears when it plays or fails. */
    public void playAsync(String url) {
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        player.setOnPreparedListener(p -> {
            if (p == mediaPlayer) {
                p.start();
                callback.playerStarted();
            }
        });
        player.setOnErrorListener((p, what, extra) -> {
            if (p == mediaPlayer) {
                release();
                callback.playerException(new IOException("MediaPlayer error " + what + "/" + extra));
            }
            return true;
        });
        // The stream ended: the player stops, as when it is stopped.
        player.setOnCompletionListener(p -> {
            if (p == mediaPlayer) {
                stop();
            }
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            release();
            callback.playerException(e);
        }
    }

    /** Stops the stream; the callback hears that it stopped (perf 0: no decoder of its own to measure). */
    public void stop() {
        if (mediaPlayer != null) {
            release();
            callback.playerStopped(0);
        }
    }

    private void release() {
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        if (player != null) {
            player.release();
        }
    }
}
