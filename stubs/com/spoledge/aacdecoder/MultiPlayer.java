// Stand-in for the AAC decoder library's stream player (aacdecoder is not served): hands the stream URL to android.media.MediaPlayer (under Robolectric, the host's player) and reports its start, stop and errors to the callback; the stream's ICY metadata (shoutcast's StreamTitle blocks), which MediaPlayer does not read, it reads on a connection of its own and reports each non-empty block. MediaPlayer decodes itself, so no AudioTrack or PCM buffer is reported.
package com.spoledge.aacdecoder;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class MultiPlayer {

    private final PlayerCallback callback;
    private volatile MediaPlayer mediaPlayer;
    private volatile HttpURLConnection metadata;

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
            readMetadata(url, player);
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
        HttpURLConnection connection = metadata;
        metadata = null;
        if (connection != null) {
            connection.disconnect();
        }
    }

    /** Asks the stream for its ICY metadata and reports each non-empty block's key and value. */
    private void readMetadata(String url, MediaPlayer player) {
        Thread reader = new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                metadata = connection;
                connection.setRequestProperty("Icy-MetaData", "1");
                int interval = connection.getHeaderFieldInt("icy-metaint", 0);
                try (InputStream in = new BufferedInputStream(connection.getInputStream())) {
                    while (interval > 0 && mediaPlayer == player) {
                        in.skipNBytes(interval);
                        int length = in.read() * 16;
                        if (length < 0) {
                            break;
                        }
                        String block = new String(in.readNBytes(length), StandardCharsets.UTF_8);
                        for (String field : block.split("';")) {
                            int equals = field.indexOf("='");
                            if (equals > 0 && mediaPlayer == player) {
                                callback.playerMetadata(field.substring(0, equals).trim(), field.substring(equals + 2));
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // The stream ended or was stopped: no more metadata.
            }
        }, "icy-metadata");
        reader.setDaemon(true);
        reader.start();
    }
}
