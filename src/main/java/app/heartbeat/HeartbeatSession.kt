/*
 * Drives vigo heartbeat sessions for an ExoPlayer. setGaid must run first: it builds the shared
 * VigoBuilder config and sets started, and until then startHeartbeat does nothing. Each
 * startHeartbeat closes any still-active session by showing default feedback, then opens a new
 * trace and session using the current bitrate and marks it active. setPlace ends an active session
 * by showing feedback. That feedback is a night-mode-aware poll popup when usePollPopup is set and
 * playback paused on an online station, and the default feedback otherwise. setQuality changes
 * only the bitrate used by the next startHeartbeat.
 */
package app.heartbeat

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import com.google.android.exoplayer2.ExoPlayer
import player2.StopReason
import vigo.sdk.FeedbackOptions
import vigo.sdk.VigoBuilder
import vigo.sdk.VigoSession

class HeartbeatSession(
    val appContext: Context,
    val svcid_1: String,
    val usePollPopup: Boolean
) : HeartbeatListener {
    private var heartbeatConfig: VigoBuilder? = null
    private var activeHeartbeat: VigoSession? = null
    /**
     * Stays k64 until setQuality picks another level.
     */
    private var bitrate = Bitrate.k64
    private var started = false
    private var active = false

    private fun stopHeartbeat()  {
        // Runs only when a session is open, so feedback is never shown twice for one session.
        if (started && active) {
            activeHeartbeat?.showDefaultFeedback()
            active = false
        }
    }

    override fun setHost(host: String) {
        val endpointUri = Uri.parse(host)
        // A string without a scheme and authority parses with a null host and is rejected.
        if (endpointUri.host == null) {
            Log.e("vigo", "host parse error")
            return
        }

        // Before any startHeartbeat there is no session yet, so the host is not applied.
        activeHeartbeat?.setHost(endpointUri)
    }

    override fun setPlace(place: StopReason) {
        if (started && active) {
            if (usePollPopup && place == StopReason.PausePressedOnlineStation) {
                val config = FeedbackOptions(appContext)
                    .setDark(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)

                activeHeartbeat?.showFeedback(config)
            }
            else {
                activeHeartbeat?.showDefaultFeedback()
            }

            active = false
        }
    }

    override fun setQuality(quality: Int) {
        // Unlisted values leave the bitrate unchanged, and k96 and k128 are never chosen here.
        when (quality) {
            0 -> bitrate = Bitrate.k32
            1 -> bitrate = Bitrate.k64
            2 -> bitrate = Bitrate.k256
        }
    }

    override fun setGaid(gaid: String) {
        heartbeatConfig = VigoBuilder.getInstance(appContext, gaid)
            .tagAudioEvent(svcid_1)
            .enableFileLogging()
            .enableCustomTransport()

        started = true
    }

    override fun startHeartbeat(player: ExoPlayer, contentId: String, heartbeatInPause: Boolean) {
        if (started) {
            // Shows default feedback for the previous session before it is replaced.
            stopHeartbeat()

            // heartbeatConfig is non-null here, because only setGaid sets started.
            activeHeartbeat = heartbeatConfig?.startTrace(svcid_1)
            activeHeartbeat?.startSession(player, null, contentId, bitrate.getValue(), heartbeatInPause)
            active = true
        }
    }
}
