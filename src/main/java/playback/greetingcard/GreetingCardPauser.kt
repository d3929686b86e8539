/*
 * Pauses greeting card playback by delegating directly to the injected GreetingCardTrackService.
 */
package playback.greetingcard

class GreetingCardPauser(private val playbackGreetingCardTrackService: GreetingCardTrackService) {
    fun pause() {
        playbackGreetingCardTrackService.pause()
    }
}
