/*
 * Starts playback of a greeting card Track2 by handing it and its completion callback to
 * GreetingCardTrackService.
 */
package playback.greetingcard

import greetingcard.Track2

class GreetingCardPlayer(private val playbackGreetingCardTrackService: GreetingCardTrackService) {
    fun play(greetingCardTrack: Track2, onComplete: () -> Unit) {
        playbackGreetingCardTrackService.playTrack(greetingCardTrack, onComplete)
    }
}
