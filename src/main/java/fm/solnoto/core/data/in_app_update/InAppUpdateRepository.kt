/*
 * Forwards each in-app update call unchanged to the injected InAppUpdateDataSource, keeping no
 * state of its own.
 */
package fm.solnoto.core.data.in_app_update

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import kotlinx.coroutines.flow.Flow

internal class InAppUpdateRepository(
    private val inAppUpdateDataSource: InAppUpdateDataSource
) {

    fun reset() = inAppUpdateDataSource.reset()

    fun getUpdateFlow(): Flow<AppUpdateState> = inAppUpdateDataSource.requestUpdateFlow()

    /**
     * The caller supplies the launcher, so this class needs no activity reference.
     */
    fun startUpdate(activityResultLauncher: ActivityResultLauncher<IntentSenderRequest>)
    = inAppUpdateDataSource.startUpdate(activityResultLauncher)
}
