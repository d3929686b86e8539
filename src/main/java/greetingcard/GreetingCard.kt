package greetingcard

import audio.AudioRecord

/**
 * A card to send: the recorded voice message and the chosen track.
 */
data class GreetingCard(val record: AudioRecord, val track: Track2)
