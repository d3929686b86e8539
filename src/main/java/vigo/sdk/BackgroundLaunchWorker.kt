/*
 * Runs as a WorkManager coroutine worker that uses shared flags in VigoConfig and
 * VigoLifecycleObserver to tell three cases apart: the app is in the foreground, the app is
 * minimized, or the process came up cold for this work. In the minimized case it moves
 * SessionSwitcher to a service session. It then polls every 500 ms until the background flag
 * clears or the lifetime from input data runs out, and closes the session. In the cold case it
 * reads a license key and saved boot params and builds a traced session on the main dispatcher. It
 * then waits for an activity or the deadline, closes the session and may end the process. Every
 * return is Result.success(), including after errors caught by runCatching.
 */
package vigo.sdk

import android.content.Context
import android.os.Process
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.velvinex.domain.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class BackgroundLaunchWorker(
    private val context: Context,
    private val workerParams: WorkerParameters,
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        runCatching {
            Logger.log("Background worker started. Is SDK already initialized: ${VigoConfig.config != null}")

            // Either condition means the process is already in use by the app, so only the
            // foreground or minimized handling applies.
            if (VigoConfig.config != null || VigoLifecycleObserver.activityStarted) {
                // A pending foreground transition wins, and so does the absence of any pending
                // background transition; in both cases the worker does nothing.
                if (VigoLifecycleObserver.foregroundPending || !VigoLifecycleObserver.backgroundPending) {
                    Logger.log("Vigo SDK is in foreground mode")

                    return Result.success()
                } else {
                    SessionSwitcher.switchToServiceSession(VigoConfig.appContext)

                    // Without a value from the enqueuer the lifetime is 300000 ms, which is five
                    // minutes.
                    val maxLifetimeMills = workerParams.inputData.getLong("maxLifetimeMills", 300000L)

                    Logger.log("Background worker maxLifetimeMills: $maxLifetimeMills")

                    val deadline = System.currentTimeMillis() + maxLifetimeMills

                    // With the default lifetime this loop checks at most about 600 times, once
                    // every 500 ms, before the deadline ends it.
                    while (VigoLifecycleObserver.backgroundPending && System.currentTimeMillis() < deadline) {
                        Logger.log("WAS MINIMIZED ACTIVITY: ${VigoLifecycleObserver.activityStarted}")
                        delay(500)
                    }

                    Logger.log("Background worker in minimized mode end")

                    SessionSwitcher.closeSession()

                    return Result.success()
                }
            }

            // With no license key nothing can be started, and the worker finishes as success.
            val licenseKey = LicenseKeyReader(context).getLicenseKey() ?: return Result.success()
            val preferences = PreferencesProvider(context).preferences
            // A null result means no boot params were saved, and the worker ends without building
            // a session.
            val bootParams = BootParamsStore(preferences).loadBootParams()

            Logger.log("Background worker butstrap params: $bootParams")

            if (bootParams != null) {
                // The delay calls below suspend rather than block, so waiting here does not freeze
                // the main thread.
                withContext(Dispatchers.Main) {
                    VigoBuilder.getInstance(context, bootParams.cid)
                        .enableFileLogging()
                        .tagApiEvent(licenseKey)
                        .startTraceFromConfig(bootParams, licenseKey)
                        .apply {
                            // This is set before startApiChanges is called.
                            captureApiChanges = true
                            startApiChanges()

                            val maxLifetimeMills = workerParams.inputData.getLong("maxLifetimeMills", 300000L)

                            Logger.log("Background worker maxLifetimeMills: $maxLifetimeMills")

                            val deadline = System.currentTimeMillis() + maxLifetimeMills

                            // An activity start means the app was opened by the user, so the wait
                            // ends early and the process is kept.
                            while (!VigoLifecycleObserver.activityStarted && System.currentTimeMillis() < deadline) {
                                Logger.log("WAS ACTIVITY: ${VigoLifecycleObserver.activityStarted}")
                                delay(500)
                            }

                            SessionSwitcher.closeSession()

                            Logger.log("Background worker in background mode end")

                            // The process was started only for this worker: end it unless an activity came up meanwhile
                            Thread {
                                // The sleep runs on a plain thread rather than in the coroutine on
                                // the main dispatcher, and activityStarted is read only after it.
                                Thread.sleep(1000)

                                if (!VigoLifecycleObserver.activityStarted) {
                                    Logger.log("Background worker kill 1")
                                    Process.killProcess(Process.myPid())
                                }
                            }.start()
                        }
                }

                return Result.success()
            }

            return Result.success()
        }

        // Reached only when runCatching caught an exception; that error is dropped, and success
        // means WorkManager will not retry.
        return Result.success()
    }
}
