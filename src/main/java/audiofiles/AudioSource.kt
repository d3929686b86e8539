package audiofiles

import playback.PlaybackController

/**
 * Pauses the voice message that is playing.
 */
class AudioSource(private val controller: PlaybackController) {
    fun pause() = controller.pause()
}
