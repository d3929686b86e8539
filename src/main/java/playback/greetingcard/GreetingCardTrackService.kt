/*
 * Playback contract for greeting card tracks: play one with a completion callback, or pause it.
 */
package playback.greetingcard

import greetingcard.Track2

interface GreetingCardTrackService {
    fun playTrack(greetingCardTrack: Track2, onComplete: () -> Unit)
    fun pause()
}
