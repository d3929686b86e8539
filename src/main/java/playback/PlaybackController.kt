package playback

import audio.AudioRecord

/**
 * Plays recorded voice messages.
 */
interface PlaybackController {
    fun play(record: AudioRecord, onComplete: () -> Unit)
    fun pause()
}
