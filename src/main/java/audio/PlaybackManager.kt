/*
 * Plays audio records and greeting-card tracks through one player, both routed into playUri, which
 * remembers the URI in progress. The remembered URI is cleared when playback ends, errors, or
 * fails to start.
 */
package audio

import android.net.Uri
import greetingcard.Track2
import playback.greetingcard.GreetingCardTrackService
import playback.PlaybackController

class PlaybackManager(
    private val player: Player2
) : PlaybackController,
    GreetingCardTrackService {

    private var currentUri: Uri? = null

    private fun playUri(
        uri: Uri,
        onComplete: () -> Unit
    ) {
        // A request for the URI still remembered resumes the player, and the new onComplete is not
        // registered.
        if (currentUri != null && currentUri == uri) {
            player.resume()
        } else {
            currentUri = uri
            try {
            player.play(
                uri.toString(),
                {
                    currentUri = null
                    onComplete()
                },
                {
                    currentUri = null
                    onComplete()
                }
            )
            } catch (e: Exception) {
                // Clearing before rethrowing stops the next request for this URI from resuming a
                // start that failed.
                currentUri = null
                throw e
            }
        }
    }

    override fun play(
        record: AudioRecord,
        onComplete: () -> Unit
    ) = playUri(record.uri, onComplete)

    override fun playTrack(
        track: Track2,
        onComplete: () -> Unit
    ) = playUri(track.uri, onComplete)

    override fun pause() {
        player.pause()
    }

}
