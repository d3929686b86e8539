package inappupdate

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import app.playback2.PlaybackControl
import fm.solnoto.core.data.in_app_update.AppUpdateState
import kotlinx.coroutines.flow.Flow

/**
 * A Play in-app update: its state as it changes, and the final install step. As a PlaybackControl
 * (the main screen's "update downloaded / Restart" prompt) it is playing while a downloaded update
 * waits for its install, and start() installs it.
 */
interface InAppUpdateInteractor : PlaybackControl {

    fun observeState(): Flow<AppUpdateState>

    fun completeUpdate()

    /**
     * Starts the flexible update flow of an available update; without one it does nothing.
     */
    fun startUpdate(activityResultLauncher: ActivityResultLauncher<IntentSenderRequest>)
}
