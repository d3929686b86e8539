package cards

import audiofiles.AudioFilesStorage
import greetingcard.GreetingCard
import playback.greetingcard.GreetingCardPlayer

/**
 * Plays a card as it will be heard: the voice message, then its track.
 */
class CardsSender(
    private val recordPlayer: AudioFilesStorage,
    private val trackPlayer: GreetingCardPlayer
) {
    fun send(card: GreetingCard, onComplete: () -> Unit) {
        recordPlayer.play(card.record) { trackPlayer.play(card.track, onComplete) }
    }
}
