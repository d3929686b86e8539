package inappupdate

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import fm.solnoto.core.data.in_app_update.AppUpdateState
import fm.solnoto.core.data.in_app_update.InAppUpdateDataSource
import fm.solnoto.core.data.in_app_update.InAppUpdateRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import logging.ErrorReporter

/**
 * The Play in-app update through its repository and data source. Where Play cannot answer (no
 * Play Store, no network) the error is reported and the states simply end.
 */
class PlayInAppUpdateInteractor(private val inAppUpdateDataSource: InAppUpdateDataSource) : InAppUpdateInteractor {

    private val inAppUpdateRepository = InAppUpdateRepository(inAppUpdateDataSource)

    override fun observeState(): Flow<AppUpdateState> =
        inAppUpdateRepository.getUpdateFlow().catch { ErrorReporter.report(it) }

    override fun completeUpdate() = inAppUpdateDataSource.completeUpdate()

    override fun start() = completeUpdate()

    override fun isPlaying(): Boolean = inAppUpdateDataSource.isDownloaded()

    override fun startUpdate(activityResultLauncher: ActivityResultLauncher<IntentSenderRequest>) =
        inAppUpdateDataSource.startUpdate(activityResultLauncher)
}
