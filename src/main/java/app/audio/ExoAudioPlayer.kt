/*
 * Plays one audio URI at a time through a single ExoPlayer that is built lazily, with audio focus
 * as the gate. Playback starts or resumes only when focus is granted. Pausing and natural
 * completion release focus. The completion and interrupt callbacks given to play stay in fields
 * until the listener sees the ended state, while losing focus pauses playback and runs the
 * interrupt callback.
 */
package app.audio

import android.content.Context
import android.net.Uri
import audio.AudioFocus
import audio.Player2
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource

internal class ExoAudioPlayer(
    private val context: Context,
    private val audioFocusHelper: AudioFocus
) : Player2 {

    /**
     * Built on the first play that gets focus and reused afterwards; until then it stays null, so
     * pause and resume do nothing and the position reads 0.
     */
    private var player: ExoPlayer? = null
    private var onComplete: Runnable? = null

    /**
     * Called when audio playback is interrupted (e.g. audio focus lost).
     */
    private var onInterrupt: Runnable? = null

    private val listener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == Player.STATE_ENDED) {
                // Callbacks are cleared and focus is released before running, so a callback that
                // starts new playback keeps its own callbacks and asks for focus again.
                val callback = onComplete
                onComplete = null
                onInterrupt = null
                audioFocusHelper.abandonFocus()
                callback?.run()
            }
        }
    }

    /**
     * The boolean result decides whether play and resume go ahead; the passed lambda pauses
     * playback through interruptPlayback.
     */
    private fun requestFocus() = audioFocusHelper.requestFocus { interruptPlayback(this) }

    /**
     * Stops playback without releasing the player or clearing callbacks, so resume can restart it
     * and onInterrupt may run again.
     */
    private fun interruptPlayback(audioPlayer: ExoAudioPlayer) {
        audioPlayer.player?.playWhenReady = false
        audioPlayer.onInterrupt?.let { it.run() }
    }

    override fun play(audioFileUri: String, onComplete: Runnable, onInterrupt: Runnable) {

        // When focus is refused, nothing changes: the earlier callbacks and current media stay as
        // they were.
        if (!requestFocus()) {
            return
        }

        this.onComplete = onComplete
        this.onInterrupt = onInterrupt

        // The listener is attached only when a new player is built, so reusing the player never
        // registers it twice.
        val player = this.player ?: ExoPlayer.Builder(context)
            .setTrackSelector(DefaultTrackSelector(context))
            .build()
            .apply {
                addListener(listener)
            }

        val httpDataSourceFactory = DefaultHttpDataSource.Factory()
            .setUserAgent("ExoPlayer2")

        val dataSourceFactory = DefaultDataSource.Factory(context, httpDataSourceFactory)
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(MediaItem.fromUri(Uri.parse(audioFileUri)))

        // Setting a new source on a reused player replaces whatever it was playing before.
        player.setMediaSource(mediaSource)

        player.prepare()
        player.playWhenReady = true
        this.player = player
    }

    /**
     * Truncates the millisecond Long to an Int.
     */
    override fun getCurrentPosition(): Int = player?.currentPosition?.toInt() ?: 0

    override fun pause() {
        player?.playWhenReady = false
        // Focus is released here, so resume must request it again before restarting.
        audioFocusHelper.abandonFocus()
    }

    override fun resume() {
        if (!requestFocus()) {
            return
        }
        player?.playWhenReady = true
    }
}
