package cards

import audiofiles.AudioSource
import playback.greetingcard.GreetingCardPauser

/**
 * Pauses a card that is playing, whether its voice message or its track is on.
 */
class CardsSelector(
    private val recordPauser: AudioSource,
    private val trackPauser: GreetingCardPauser
) {
    fun pause() {
        recordPauser.pause()
        trackPauser.pause()
    }
}
