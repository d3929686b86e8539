/*
 * Contract for configuring heartbeat reporting (host, stop place, quality, gaid) and starting it
 * for player content.
 */
package app.heartbeat

import com.google.android.exoplayer2.ExoPlayer
import player2.StopReason

interface HeartbeatListener {
    fun setHost(host: String)
    fun setPlace(place: StopReason)
    fun setQuality(quality: Int)
    fun setGaid(gaid: String)
    fun startHeartbeat(player: ExoPlayer, contentId: String, heartbeatInPause: Boolean)
}
