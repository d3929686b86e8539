/*
 * Fetches transport-test configurations from the backend and keeps them registered and refreshed.
 * updateAsync starts work only when no config is registered for the service id. A coroutine on the
 * IO scope then gathers roaming and MCC/MNC data and runs two loaders: one for the per-service
 * default config and, when logging is on and a license key exists, one for the license-wide
 * service config. Each loader saves the raw JSON and its TTL in a lazily created ConfigStore and
 * registers the parsed config with TransportTestConfigRepository. It then reloads itself after a
 * nonzero TTL, or after 60 seconds when fetching or parsing fails.
 */
package vigo.sdk.transporttest

import android.content.Context
import android.net.ConnectivityManager
import android.provider.Settings
import android.telephony.TelephonyManager
import app.transport.test.TransportTestConfig
import service.MediaType as ContentType
import com.velvinex.domain.DefaultErrorHandler
import com.velvinex.domain.Logger
import com.velvinex.domain.UiLogger
import com.velvinex.transporttest.DnsResolver
import com.velvinex.transporttest.TransportTestConfigParser
import com.velvinex.transporttest.TransportTestConfigRepository
import com.velvinex.transporttest.VigoTransportTest
import `is`.Settings2
import `is`.TransportFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import vigo.sdk.LicenseKeyReader
import vigo.sdk.PreferencesProvider
import vigo.sdk.TelephonyCollector
import vigo.sdk.ServicePair
import vigo.sdk.VigoConfig
import vigo.sdk.configs.SdkConfig

internal object TransportTestConfigManager {

    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Built on first access to repository, which happens only inside the update coroutine when
     * logging is enabled; VigoConfig.appContext must be set by then.
     */
    private val repositoryLazy = lazy { createRepository() }

    private val repository: LicenseKeyReader by repositoryLazy

    /**
     * Retry delay in milliseconds used by both loaders when a fetch or parse yields no config; it
     * is not the TTL of a loaded config.
     */
    private var cacheTtlMillis = 60_000L

    /**
     * Set by getStore on first use and reused afterwards, so both loaders share one ConfigStore
     * over the same preferences.
     */
    private var cachedStore: ConfigStore? = null

    /**
     * Holds the job from the most recent update; each call to asyncTransportTestConfigUpdate
     * overwrites it.
     */
    private var updateJob: Job? = null

    fun updateAsync(
        ctx: Context?,
        svcid: String,
        contentType: ContentType,
        cidProvider: () -> String,
        isBackgroundMode: Boolean
    ) {
        // Without a context neither system services nor preferences can be reached, so the call
        // does nothing.
        if (ctx == null) return

        val cached = TransportTestConfigRepository.getConfigById(svcid)

        // Once a config is registered for this id, later calls start nothing; from then on
        // refreshing relies on the reload scheduled by launchConfigLoader.
        if (cached == null) {
            asyncTransportTestConfigUpdate(ctx, svcid, contentType, cidProvider, isBackgroundMode)
        }
    }

    private fun asyncTransportTestConfigUpdate(
        ctx: Context,
        svcid: String,
        contentType: ContentType,
        cidProvider: () -> String,
        isBackgroundMode: Boolean
    ) {
        Logger.log("TransportTestConfigManager", "Updating transport test config")

        // Each update points the reporter and the DNS resolver listener at the current
        // VigoConfig.config before any network work starts.
        VigoTransportTest.setReporter(VigoConfig.config)
        DnsResolver.listener = VigoConfig.config

        updateJob = scope.launch {

            // Stops early if the scope was cancelled before this coroutine began running.
            if (!isActive) return@launch

            // A default transport pair is installed only when none exists, because fetchRawConfig
            // sends its request through VigoConfig.transport.secondary.
            if (VigoConfig.transport == null) {
                VigoConfig.transport = ServicePair(
                    Settings2.DEFAULT,
                    TransportFactory(),
                )
            }
            val connectivityManager =
                ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            val netinfo = connectivityManager.activeNetworkInfo
            // No active network counts as not roaming.
            val isRoaming = netinfo?.isRoaming == true

            val telephonyManager =
                ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            val cellMccMnc = ConnectionUtils.getMccMnc() ?: ""
            // Missing MCC/MNC values become empty strings here, and fetchRawConfig sends them as
            // -1.
            val simMccMnc = ConnectionUtils.getSimMccMnc() ?: ""

            // The default loader gets its own child coroutine because it suspends for as long as
            // its reload chain lasts; launching it keeps the service loader below from waiting on
            // it.
            launch {
                launchConfigLoader(
                    ctx = ctx,
                    svcid = svcid,
                    contentType = contentType,
                    isRoaming = isRoaming,
                    cellMccMnc = cellMccMnc,
                    simMccMnc = simMccMnc,
                    cidProvider= cidProvider,
                    isBackgroundMode= isBackgroundMode,
                )
            }

            if (VigoConfig.isLogging) {
                // The service config is keyed by the license key rather than svcid; without a key
                // this loader is skipped.
                val licenseKey = repository.getLicenseKey()
                if (licenseKey != null) {
                    launchServiceConfigLoader(
                        ctx = ctx,
                        licenseKey = licenseKey,
                        isRoaming = isRoaming,
                        cellMccMnc = cellMccMnc,
                        simMccMnc = simMccMnc,
                        cidProvider= cidProvider,
                        isBackgroundMode = isBackgroundMode,
                    )
                }
            }

        }
    }

    private fun getStore(ctx: Context): ConfigStore =
        cachedStore ?: run {
            val prefs = PreferencesProvider(ctx).preferences
            ConfigStore(prefs).also {
                cachedStore = it
            }
        }

    private suspend fun launchConfigLoader(
        ctx: Context,
        svcid: String,
        contentType: ContentType,
        isRoaming: Boolean,
        cellMccMnc: String,
        simMccMnc: String,
        cidProvider: () -> String,
        isBackgroundMode: Boolean
    ) {
        val cached = TransportTestConfigRepository.getConfigById(svcid)

        // A fetch happens only when nothing is registered yet or the store reports the saved copy
        // as expired; otherwise the call returns without scheduling anything.
        if (cached == null || getStore(ctx).isConfigExpired(svcid)) {

            val json = fetchRawConfig(
                svcid = svcid,
                isRoaming = isRoaming,
                cellMccMnc = cellMccMnc,
                simMccMnc = simMccMnc,
                cid = cidProvider()
            )

            // json.toString() is logged even when the fetch returned null, so the record then
            // reads null.
            UiLogger.addRecord("Raw config response ($svcid)", json.toString())

            // A missing response and a malformed one both end as null and take the same retry
            // path.
            val parsedConfig = json?.let { parseConfig(it) }

            if (parsedConfig == null) {
                // coroutineScope waits for the delayed retry, so this call suspends for 60 seconds
                // plus the retry's own run, and the retry checks the repository and expiry again
                // before fetching.
                coroutineScope {
                    launch {
                        delay(cacheTtlMillis)
                        launchConfigLoader(
                            ctx = ctx,
                            svcid = svcid,
                            contentType = contentType,
                            isRoaming = isRoaming,
                            cellMccMnc = cellMccMnc,
                            simMccMnc = simMccMnc,
                            cidProvider = cidProvider,
                            isBackgroundMode = isBackgroundMode
                        )
                    }
                }
                return
            }

            Logger.debug("Save default config: $json")
            // The raw JSON, timestamp and TTL are saved so that isConfigExpired can judge the next
            // call.
            getStore(ctx).saveConfig(svcid, json.toString())

            TransportTestConfigRepository.register(svcid, contentType, parsedConfig, isBackgroundMode)

            UiLogger.addRecord("New Default Config loaded ($svcid)", parsedConfig.toString())

            getStore(ctx).saveConfigTimestamp(svcid)
            getStore(ctx).saveConfigTtl(svcid, parsedConfig.ttl)

            // Schedule a reload after the config's ttl
            coroutineScope {
                launch {
                    // A TTL of 0 schedules no further fetch for this id.
                    if (parsedConfig.ttl == 0L) return@launch
                    // delay reads the TTL as milliseconds, so a TTL of 300000 reloads after five
                    // minutes.
                    delay(parsedConfig.ttl)
                    launchConfigLoader(
                        ctx = ctx,
                        svcid = svcid,
                        contentType = contentType,
                        isRoaming = isRoaming,
                        cellMccMnc = cellMccMnc,
                        simMccMnc = simMccMnc,
                        cidProvider = cidProvider,
                        isBackgroundMode = isBackgroundMode
                    )
                }
            }
        }
    }

    /**
     * Loads the service TransportTestConfig for the license key, from the stored copy or the /transport API
     */
    private suspend fun launchServiceConfigLoader(
        ctx: Context,
        licenseKey: String,
        isRoaming: Boolean,
        cellMccMnc: String,
        simMccMnc: String,
        cidProvider: () -> String,
        isBackgroundMode: Boolean = false
    ) {

        // A stored service config is reused here without a network call; return leaves the whole
        // function because runCatching is inline, and any exception while reading or parsing falls
        // through to the normal path.
        if (isBackgroundMode) {
            runCatching {
                val json = getStore(ctx).getServiceConfig()
                Logger.debug("Background mode config json: \n$json")
                if (json != null) {
                    parseConfig(JSONObject(json))?.let { config ->
                        TestConfigState.currentConfig = config
                        return
                    }
                }
            }
        }

        // An in-memory config from an earlier load is reused while the bandwidth TTL in the store
        // has not run out.
        val cachedConfig = TestConfigState.currentConfig

        val parsedConfig = if (cachedConfig != null && !getStore(ctx).isBandwidthConfigExpired()) {
            cachedConfig
        } else {
            // After a fresh fetch, the new TTL and JSON are written and the config is registered
            // under the license key as an API config in background mode.
            fetchRawConfig(
                svcid = licenseKey,
                isRoaming = isRoaming,
                cellMccMnc = cellMccMnc,
                simMccMnc = simMccMnc,
                cid = cidProvider()
            )?.let { json ->
                parseConfig(json)?.also { newConfig ->
                    // Clear stored ConfigStore entries before saving a new one
                    getStore(ctx).clearBandwidthConfig()
                    getStore(ctx).saveBandwidthConfigTtl(newConfig.ttl)
                    getStore(ctx).saveServiceConfig(json.toString())
                    TransportTestConfigRepository.register(
                        svcId = licenseKey,
                        contentType = ContentType.API,
                        config = newConfig,
                        isBackgroundMode = true
                    )
                }
            }
        }

        // Logged before the null check, so failed loads are recorded too.
        UiLogger.addRecord("New Service Config loaded ($licenseKey)", parsedConfig.toString())

        // This retry and the TTL reload below omit isBackgroundMode, so they run with the default
        // false and never take the stored-config shortcut.
        if (parsedConfig == null) {
            coroutineScope {
                launch {
                    delay(cacheTtlMillis)
                    launchServiceConfigLoader(
                        ctx = ctx,
                        licenseKey = licenseKey,
                        isRoaming = isRoaming,
                        cellMccMnc = cellMccMnc,
                        simMccMnc = simMccMnc,
                        cidProvider = cidProvider
                    )
                }
            }
            return
        }
        // Published through TestConfigState; the reload below keeps it current.
        TestConfigState.currentConfig = parsedConfig

        // Schedule a reload after the config's ttl
        coroutineScope {
            launch {
                if (parsedConfig.ttl == 0L) return@launch
                delay(parsedConfig.ttl)
                launchServiceConfigLoader(
                    ctx = ctx,
                    licenseKey = licenseKey,
                    isRoaming = isRoaming,
                    cellMccMnc = cellMccMnc,
                    simMccMnc = simMccMnc,
                    cidProvider = cidProvider
                )
            }
        }
    }

    private fun createRepository(): LicenseKeyReader {

        val app = VigoConfig.appContext.applicationContext
        return LicenseKeyReader(app)
    }

    private fun fetchRawConfig(
        svcid: String,
        isRoaming: Boolean,
        cellMccMnc: String,
        simMccMnc: String,
        cid: String
    ): JSONObject? {

        // eid is the MD5 hex of the device ANDROID_ID, or empty when no app context is set.
        val eid = VigoConfig.appContext?.let {
            TelephonyCollector.md5Hex(Settings.Secure.getString(it.contentResolver, "android_id"))
        } ?: ""

        // Empty MCC/MNC values are sent as -1
        val url =
            "${SdkConfig.baseUrl}/uxzoom/1/service/transport?v=3&svcid=$svcid&cid=$cid&eid=$eid&is_roaming=${if (isRoaming) 1 else 0}&cell_mcc_mnc=${cellMccMnc.ifEmpty { "-1" }}&sim_mcc_mnc=${simMccMnc.ifEmpty { "-1" }}"
        // For a roaming device with cellMccMnc empty and simMccMnc 25001, the query ends
        // is_roaming=1&cell_mcc_mnc=-1&sim_mcc_mnc=25001.
        val raw = VigoConfig.transport.secondary.get(url, emptyMap())
        // Only the conversion to JSON is wrapped: its failure is reported to DefaultErrorHandler,
        // logged and turned into null, while an exception thrown by get itself propagates to the
        // caller.
        return runCatching { raw.toJson() }
            .onFailure { e ->
                DefaultErrorHandler.handler(e)
                Logger.logError("TransportTestConfigManager", "Error parsing Transport Test Config: ", e)
            }.getOrNull()
    }

    /**
     * Any exception from TransportTestConfigParser is logged by its message and mapped to null,
     * which both loaders treat as a failed load.
     */
    private fun parseConfig(json: JSONObject): TransportTestConfig? {
        Logger.log("TransportTestConfigManager", "Raw config:\n $json")

        return runCatching {
            TransportTestConfigParser.parseTransportTest(json)
                .also { Logger.log("TransportTestConfigManager","Parsed config:\n $it")}
        }.onFailure { e ->
            Logger.log("TransportTestConfigManager", "Config parsing error: ${e.message}")
        }.getOrNull()
    }
}
