/*
 * Controls service sessions through companion-level state and launches its work on a
 * Default-dispatcher scope. switchToServiceSession reads the license key and uses it as the id for
 * switchToNewApiSvcId. It then waits for the configured inactive lifetime, one hour by default,
 * and restarts itself. switchToNewApiSvcId stops any running API-changes executor. Unless the id
 * is registered as video or audio, it replaces contentSessions with a single API entry,
 * initializes VigoSession and starts API changes. activeJob and switchJob hold the latest launched
 * jobs so that closeSession and resumeSession can cancel them, and every entry point swallows
 * errors through runCatching.
 */
package vigo.sdk

import android.content.Context
import service.MediaType as ContentType
import com.velvinex.domain.Logger
import service.CdnSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import vigo.sdk.transporttest.TestConfigState

internal class SessionSwitcher {
    companion object {
        /**
         * Lazy, so VigoConfig.appContext is first read when the license is needed, not when the class
         * loads.
         */
        private val lazyLicense = lazy {
            LicenseKeyReader(
                context = VigoConfig.appContext.applicationContext
            )
        }

        /**
         * Because of SupervisorJob, one failed launch does not cancel the scope, so later switches
         * can still run.
         */
        private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
        /**
         * Holds the job from the latest switchToNewApiSvcId call, which closeSession and
         * resumeSession cancel.
         */
        private var activeJob: Job? = null
        /**
         * Holds the job from the latest switchToServiceSession call, including its pending timed
         * restart.
         */
        private var switchJob: Job? = null

        private val license: LicenseKeyReader
            get() = lazyLicense.value

        fun closeSession() {
            runCatching {
                Logger.log("Background close session")

                activeJob?.cancel()
                switchJob?.cancel()

                // stopApiChanges is only called when an executor exists on the active session.
                if (VigoSession.activeSession?.apiChangesExecutor != null) {
                    VigoSession.activeSession?.stopApiChanges(true)
                }
            }
        }

        fun resumeSession(ctx: Context) {
            runCatching {
                activeJob?.cancel()
                switchJob?.cancel()

                val preferences = VigoConfig.connectivityMonitor.preferences
                // The return leaves resumeSession itself because runCatching is inline, so missing
                // boot params end the call quietly.
                val bootParams = BootParamsStore(preferences).loadBootParams() ?: return

                // Resuming uses svcid from the boot params, not the license key that
                // switchToServiceSession uses.
                switchToNewApiSvcId(ctx, bootParams.svcid)
            }
        }

        fun switchToNewApiSvcId(ctx: Context, apiSvcId: String) {
            Logger.log("Service session start: $apiSvcId")

            activeJob = scope.launch {
                runCatching {
                    val preferences = VigoConfig.connectivityMonitor.preferences
                    // The params are read again inside the coroutine, so a missing entry ends only
                    // this launch.
                    val bootParams = BootParamsStore(preferences).loadBootParams() ?: return@launch

                    if (VigoSession.activeSession?.apiChangesExecutor != null) {
                        Logger.log("switchToNewApiSvcId from Background closeSession")

                        VigoSession.activeSession?.stopApiChanges(true)
                    }

                    // An id registered as VIDEO or AUDIO keeps its current session, and nothing is
                    // switched for it.
                    when (VigoConfig.contentSessions.getService(apiSvcId)) {
                        ContentType.VIDEO, ContentType.AUDIO -> Unit
                        else -> {
                            val session = VigoSession(
                                apiSvcId,
                                bootParams.customFields,
                            )

                            // A fresh CdnSettings holding only this id as API replaces the whole
                            // registry, so all earlier registrations are dropped.
                            VigoConfig.contentSessions = CdnSettings().apply { register(apiSvcId, ContentType.API) }
                            VigoSession.initialize(
                                ctx,
                                bootParams.cid,
                                apiSvcId,
                                VigoConfig.observerRegistered,
                                false,
                            )

                            session.startApiChanges()
                        }
                    }
                }
            }
        }

        fun switchToServiceSession(ctx: Context) {
            Logger.log("Service session start.")

            // Cancelling the earlier loop first leaves only one restart timer running.
            switchJob?.cancel()

            switchJob = scope.launch {
                runCatching {
                    // The license key also serves as the service id passed on below.
                    val licenseKey = license.getLicenseKey() ?: return@launch

                    switchToNewApiSvcId(ctx, licenseKey)

                    // The lifetime comes from the test config when one is set, otherwise it is
                    // 3600000 ms, which is one hour.
                    val delayMillis = TestConfigState.currentConfig?.sessionInactiveLifetime ?: 3600000L

                    Logger.log("Service session: delay: $delayMillis start.")

                    // The restart call that follows cancels this same switchJob before it launches
                    // the next one, so only the newest loop stays referenced.
                    delay(delayMillis)

                    // Restart the service session once the configured lifetime has passed
                    switchToServiceSession(ctx)
                }
            }
        }
    }
}
