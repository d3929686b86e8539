package audiofiles

import audio.AudioRecord
import playback.PlaybackController

/**
 * Plays a recorded voice message.
 */
class AudioFilesStorage(private val controller: PlaybackController) {
    fun play(record: AudioRecord, onComplete: () -> Unit) = controller.play(record, onComplete)
}
