/*
 * Starts the playback service through its PlaybackCommands helper, using the context given at
 * construction.
 */
package app.playback

import android.content.Context
import fm.solnoto.core.service.player.SolnotoFmPlaybackService

class PlaybackStarter(private val context: Context) {
  fun startService() {
    SolnotoFmPlaybackService.PlaybackCommands.startService(context)
  }
}
