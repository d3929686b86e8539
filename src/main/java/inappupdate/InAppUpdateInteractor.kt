package inappupdate

import fm.solnoto.core.data.in_app_update.AppUpdateState
import kotlinx.coroutines.flow.Flow

/**
 * A Play in-app update: its state as it changes, and the final install step.
 */
interface InAppUpdateInteractor {

    fun observeState(): Flow<AppUpdateState>

    fun completeUpdate()
}
