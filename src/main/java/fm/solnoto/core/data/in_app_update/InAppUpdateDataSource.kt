package fm.solnoto.core.data.in_app_update

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.ktx.AppUpdateResult
import com.google.android.play.core.ktx.requestUpdateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class InAppUpdateDataSource(applicationContext: Context) {

    /**
     * Holds the latest Available info and is only set while requestUpdateFlow is collected.
     */
    private var pendingUpdate: AppUpdateInfo? = null
    private val appUpdateManager: AppUpdateManager = createManager(applicationContext)

    /**
     * The setting play.fake.update puts Play's FakeAppUpdateManager in place of the store where
     * there is none (under Robolectric): "none" offers no update, a number offers that version code.
     */
    private fun createManager(context: Context): AppUpdateManager {
        val offered = System.getProperty("play.fake.update") ?: return AppUpdateManagerFactory.create(context)
        return FakeAppUpdateManager(context).apply { offered.toIntOrNull()?.let { setUpdateAvailable(it) } }
    }

    /**
     * Forgets the last Available info, so startUpdate stays inert until a new one arrives.
     */
    fun reset() {
        pendingUpdate = null
    }

    /**
     * True when Play's answer is already at hand and is an update downloaded that waits for its
     * install; an answer still on its way counts as none.
     */
    fun isDownloaded(): Boolean {
        val info = appUpdateManager.appUpdateInfo
        return info.isComplete && info.isSuccessful && info.result?.installStatus() == InstallStatus.DOWNLOADED
    }

    fun completeUpdate() {
        appUpdateManager.completeUpdate()
        // Cleared so startUpdate stays inert until a new Available result arrives.
        pendingUpdate = null
    }

    fun requestUpdateFlow(): Flow<AppUpdateState> {
        return appUpdateManager.requestUpdateFlow()
            .map { result: AppUpdateResult ->
                when (result) {
                    is AppUpdateResult.Available -> AppUpdateState.Available(result.updateInfo)
                    AppUpdateResult.NotAvailable -> AppUpdateState.NotAvailable
                    is AppUpdateResult.InProgress -> AppUpdateState.InProgress(result.installState)
                    is AppUpdateResult.Downloaded -> AppUpdateState.Downloaded
                }
            }
            .onEach {
                if (it is AppUpdateState.Available) {
                    // The cast holds because Available is only built from result.updateInfo in the
                    // map above.
                    pendingUpdate = it.updateInfo as AppUpdateInfo
                }
            }
    }

    /**
     * Starts a flexible update for the last Available info; does nothing if none has been seen.
     */
    fun startUpdate(activityResultLauncher: ActivityResultLauncher<IntentSenderRequest>) {
        val update = pendingUpdate

        if (update != null) {
            appUpdateManager.startUpdateFlowForResult(
                update,
                activityResultLauncher,
                AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build()
            )
        }
    }
}
