/*
 * Decides when to start a transport test measurement from device events: cell ID changes,
 * connection technology changes, VPN state changes and location updates. In the foreground, each
 * handler reads the active trigger of the repository config; in the background, it reads the
 * inactive trigger of the state config. It checks that trigger's own enabled flag and condition,
 * then calls fireTrigger. fireTrigger applies one minimum interval shared by all trigger kinds and
 * passes the config to TransportTestExecutor. init must run once; it subscribes to VPN changes and
 * registers location listeners once a trigger config exists and a location permission is granted.
 */
package vigo.sdk.transporttest

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Looper
import android.os.SystemClock
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import app.transport.test.TransportTestConfig
import service.MediaType as ContentType
import com.velvinex.domain.Logger
import com.velvinex.domain.UiLogger
import com.velvinex.transporttest.TransportTestConfigRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import vigo.sdk.VigoConfig
import vigo.sdk.VigoLifecycleObserver

/**
 * One shared instance holds all trigger state. Location and VPN callbacks run on the main thread,
 * while init's coroutines run on Dispatchers.Default. Only the interval check in fireTrigger runs
 * under a lock.
 */
object TriggersManager {
    private const val TAGLOG = "VigoTriggersManager"

    private val mainScope = CoroutineScope(Dispatchers.Main)
    private val backgroundScope = CoroutineScope(Dispatchers.Default)

    private var started = false
    /**
     * Wall-clock time of the last allowed launch, shared by every trigger kind and by
     * resetTriggerInterval. At zero, the first foreground trigger passes the interval check.
     */
    private var lastTriggerMillis: Long = 0L

    private var locationManager: LocationManager? = null
    /**
     * Point where the last step-based trigger fired. It stays null until then, so with a non-zero
     * locationStep the first location update always fires.
     */
    private var lastStepLocation: Location? = null
    /**
     * Uses elapsedRealtime, a monotonic clock, unlike the wall-clock lastTriggerMillis, so the two
     * values are never compared.
     */
    private var lastLocationTriggerTime: Long = 0L

    /**
     * Compared with list equality, so the same IDs in a different order count as a change.
     */
    private var lastCellIds: List<Long> = mutableListOf()

    /**
     * Last technology that fired a trigger. It starts at 0, so the first reported non-zero value
     * fires when the flag is on.
     */
    private var connectionTechnology: Int = 0

    private fun getProperTestConfigData(): TransportTestConfig? {
        // Foreground looks the config up in the repository; background reads the current value of
        // the shared config state, which may be null.
        return if (VigoLifecycleObserver.foregroundPending) {
            TransportTestConfigRepository.findConfig(ContentType.API, false)
        } else {
            TestConfigState.configState.value
        }
    }

    private fun getProperTrigger(): TransportTestConfig.Trigger? {
        // The same foreground test picks the active or inactive trigger, so one event can fire in
        // the foreground and be ignored in the background.
        return if (VigoLifecycleObserver.foregroundPending) {
            getProperTestConfigData()?.activeTrigger
        } else {
            getProperTestConfigData()?.inactiveTrigger
        }
    }

    private fun fireTrigger(onFinished: () -> Unit = {}) {
        if (VigoConfig.IS_TEST_LAUNCH_BY_TRIGGERS_ENABLED) {
            // With no trigger at all, a 3000 ms interval is used.
            val minInterval = getProperTrigger()?.minTriggerInterval ?: 3000L
            // Used only for the log line; the launch decision below is recomputed with a fresh
            // time inside the lock.
            val isMinTriggersIntervalSuitable =
                minInterval + lastTriggerMillis < System.currentTimeMillis()
            val isAppInBackground = !VigoLifecycleObserver.foregroundPending

            Logger.log(
                TAGLOG,
                "Trigger min_trigger_interval check: $isMinTriggersIntervalSuitable"
            )

            Logger.log(
                TAGLOG,
                "Trigger is app in background: $isAppInBackground"
            )

            // A launch is allowed when the interval has passed or the app is in the background,
            // where the interval is ignored. Example: minInterval 3000, last 10000, now 12500
            // gives 13000 < 12500, which is false, so the launch is blocked in the foreground.
            // Checking and stamping happen in one lock, so two events cannot both pass the same
            // interval.
            val isLaunchAllowed = synchronized(this) {
                val nowMillis = System.currentTimeMillis()
                (minInterval + lastTriggerMillis < nowMillis || isAppInBackground).also { allowed ->
                    // Stamped before the config lookup, so a null config still uses up the interval.
                    if (allowed) lastTriggerMillis = nowMillis
                }
            }
            if (isLaunchAllowed) {
                // onFinished is not called when the config is null, nor when the interval check fails.
                getProperTestConfigData()?.let { cfg ->
                    val ctx = VigoConfig.appContext
                    // Without an app context, the callback runs at once and no measurement starts.
                    if (ctx != null) {
                        TransportTestExecutor.startSingleMeasurement(
                            ctx = ctx,
                            config = cfg,
                            onFinished = onFinished
                        )
                    } else {
                        onFinished()
                    }
                }
            }
        } else {
            Logger.log(
                TAGLOG,
                "Trigger test launch skipped by config.IS_TEST_LAUNCH_BY_TRIGGERS_ENABLED"
            )
            // With trigger launches disabled, the callback still runs, so callers waiting on it
            // continue.
            onFinished()
        }
    }

    fun onCellChanged(cellIds: List<Long>) {
        Logger.log(TAGLOG, "onCellChanged trigger called cellId: $cellIds")

        // Without a trigger config the event is dropped, and lastCellIds keeps its old value.
        val properTrigger =  getProperTrigger() ?: return

        val isChangesHappened= properTrigger.cells.isEmpty().not()

        val isCellIdsSuitable = properTrigger.cells.any { it in cellIds }
        val isFirstCellIdsMatch = lastCellIds == cellIds

        // Skips when cell triggers are off, when the IDs equal the last ones, or when a cell list
        // is set and none of its IDs are present. An empty list accepts any change. Example: cells
        // [10, 20], new [20, 30], last [5] fires.
        if(properTrigger.cell.not() || isFirstCellIdsMatch || isChangesHappened && isCellIdsSuitable.not()) {
            return
        }

        // Stored only after all checks pass, so a rejected list never becomes the baseline.
        lastCellIds = cellIds

        fireTrigger()
        Logger.logWithDetails(TAGLOG, "onCellChanged launch trigger called:", "CellId: $cellIds")
        UiLogger.addRecord(
            title = "Trigger: Cell changed",
            message = "CellId: $cellIds"
        )
    }

    fun onConnectionTechnologyChanged(technology: Int) {
        Logger.log(TAGLOG, "onConnectionTechnologyChanged trigger called: $technology")

        val properTrigger =  getProperTrigger() ?: return

        // The value is stored only when the flag is on and the value differs, so changes seen
        // while the flag is off are not remembered.
        if(properTrigger.connectionTechnology && connectionTechnology != technology) {
            UiLogger.addRecord(
                title = "Trigger: Connection technology changed",
                message = "New Technology: $technology Current Technology: $connectionTechnology"
            )
            // Stored before fireTrigger, so a launch blocked by the interval still counts as
            // seeing this technology.
            connectionTechnology = technology
            fireTrigger()
        }
    }

    fun resetTriggerInterval() {
        // Stamping now blocks foreground triggers for the next minInterval ms. Example: 3000 ms
        // means none fires until 3 s have passed.
        lastTriggerMillis = System.currentTimeMillis()
    }

    /**
     * Проверяем разрешения и инициализируем locationManager.
     * Возвращаем true — если хотя бы одно (FINE или COARSE) разрешение получено.
     */
    private fun checkPermissionAndInitManager(ctx: Context): Boolean {
        // The manager is assigned even when both permissions are missing. startLocationListener is
        // called only when this returns true.
        locationManager = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val fineGranted = ContextCompat.checkSelfPermission(
            ctx,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        val coarseGranted = ContextCompat.checkSelfPermission(
            ctx,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        return fineGranted || coarseGranted
    }

    /**
     * Основной listener для геолокации.
     * Логирует координаты и передаёт обновление в handleLocationUpdate.
     */
    private val locationUpdateListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(loc: Location) {
            // The logged age is the fix's elapsed-realtime offset converted from nanoseconds.
            // Example: a 2,500,000,000 ns difference logs 2500 ms.
            UiLogger.printLongLog(
                "gnssLoc lng: ${loc.longitude}" +
                        " lat:    ${loc.latitude}" +
                        " time: ${((SystemClock.elapsedRealtimeNanos() - loc.elapsedRealtimeNanos) / 1000000L).toInt()}"
            )
            handleLocationUpdate(loc)
        }

        override fun onProviderDisabled(p: String) {}
        override fun onProviderEnabled(p: String) {}
        override fun onStatusChanged(p: String, s: Int, e: android.os.Bundle?) {}

        // Left empty; this listener does its work in the single-fix callback.
        @RequiresApi(Build.VERSION_CODES.S)
        override fun onLocationChanged(locs: MutableList<out Location>) {}
    }

    /**
     * Listener для провайдеров gps и network, который фильтрует слишком частые апдейты
     * и пересылает в основной, если с прошлого апдейта прошло не меньше threshold.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    private val filteredLocationUpdateListener: LocationListener = object : LocationListener {

        override fun onLocationChanged(locs: MutableList<out Location>) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The default implementation passes each fix to the single-fix override, so
                // batched fixes go through the same time filter.
                super.onLocationChanged(locs)
            }
        }

        override fun onLocationChanged(loc: Location) {
            // Exceptions in the body are swallowed. The return statements leave onLocationChanged
            // without forwarding the fix.
            runCatching {
                val cfg = getProperTrigger() ?: return

                val threshold = cfg.locationUpdateTimeout
                val currentMillis = SystemClock.elapsedRealtime()

                Logger.log(TAGLOG, "onLocationChanged (filteredProvider) trigger called: $loc")

                // Drops fixes that arrive within locationUpdateTimeout ms of the last forwarded
                // one. Example: timeout 5000, last 100000, now 103000 gives 105000 > 103000, so
                // the fix is skipped.
                if (lastLocationTriggerTime + threshold > currentMillis) {
                    Logger.log(
                        TAGLOG,
                        "onLocationChanged (filteredProvider) trigger location skipped: $loc"
                    )
                    return
                }
                lastLocationTriggerTime = currentMillis
                // Goes through the unfiltered listener so forwarded fixes get the same log line
                // before handleLocationUpdate.
                locationUpdateListener.onLocationChanged(loc)
            }
        }

        override fun onProviderDisabled(p: String) {}
        override fun onProviderEnabled(p: String) {}
        override fun onStatusChanged(p: String, s: Int, e: android.os.Bundle?) {}
    }

    /**
     * Обрабатываем обновление геолокации:
     *  - Если мы на заданных координатах (меньше радиуса) → fireTrigger()
     *  - Иначе, если locationStep задан, проверяем, насколько далеко (dist > loc_step),
     *    запоминаем lastLocation и fireTrigger().
     */
    private fun handleLocationUpdate(userLoc: Location) {
        Logger.log(TAGLOG, "onLocationChanged trigger called: $userLoc")
        val properTrigger = getProperTrigger() ?: return

        if (properTrigger.location.not()) {
            Logger.log(TAGLOG, "Location listener disabled")
            UiLogger.addRecord(
                title = "Location listener disabled",
                message = ""
            )
            return
        }

        // Null circles are skipped, and a fix exactly on the radius does not count, because the
        // comparison is strict.
        val isLocationInRadius = properTrigger.locations.filterNotNull().any { circle ->
            val stationLokLocation = Location("")
            stationLokLocation.latitude = circle.lat
            stationLokLocation.longitude = circle.lon
            // Copies the user's altitude so that only latitude and longitude differ between the
            // two points.
            stationLokLocation.altitude = userLoc.altitude
            val distToStation = userLoc.distanceTo(stationLokLocation)
            Logger.print("Distance to circle (lat: ${circle.lat} lng: ${circle.lon} rad: ${circle.radius}): $distToStation")
            distToStation < circle.radius
        }
        Logger.log(TAGLOG, "Location isLocationInRadius : $isLocationInRadius")

        // Being inside a radius takes priority: the method returns before the step check, so
        // lastStepLocation is left unchanged.
        if (isLocationInRadius) {
            UiLogger.addRecord(
                title = "Trigger: LocationInRadius",
                message = "Location: $userLoc"
            )
            fireTrigger()
            return
        }

        // A step of 0 turns step-based triggering off.
        if (properTrigger.locationStep != 0) {
            val distFromLastLocation =
                lastStepLocation?.let { userLoc.distanceTo(it) }
            if (distFromLastLocation != null) {
                Logger.log(TAGLOG, "Location: DIST: $distFromLastLocation")
            }
            // Example: step 500 with 620 m moved fires and moves the reference point; 480 m does
            // nothing.
            if (distFromLastLocation == null || distFromLastLocation > properTrigger.locationStep) {
                Logger.log(TAGLOG, "Location step is suitable")
                UiLogger.addRecord(
                    title = "Trigger: Location step is suitable",
                    message = "Location: $userLoc"
                )
                lastStepLocation = userLoc
                fireTrigger()
            }
        }
    }

    /* ---------------------------- VPN ---------------------------- */

    private fun handleVpnChanged(vpnActive: Boolean) {
        Logger.log(TAGLOG, "onVpnChanged trigger called: $vpnActive")

        val properTrigger = getProperTrigger() ?: return

        // Fires on every flow emission while the flag is on, whether VPN turned on or off.
        if(properTrigger.vpn) {
            UiLogger.addRecord(
                title = "Trigger: Vpn changed",
                message = "VPN State: $vpnActive"
            )
            fireTrigger()
        }
    }

    /* ------------------ Запрос обновлений геолокации -------------------- */

    /** Если триггер или locationManager ещё не готовы, повторяем попытку через 10 секунд. */
    private suspend fun startLocationListener(ctx: Context) {
        val cfg = getProperTrigger()

        // Waits 10 s and calls itself again until both the manager and a trigger exist, so it
        // suspends the caller for as long as that takes.
        if (locationManager == null || cfg == null) {
            delay(10_000)
            startLocationListener(ctx)
            return
        }

        // ACTIVE sends GPS and network fixes through the time filter. On S and later, fused fixes
        // go directly to handleLocationUpdate. Below S, GPS is also registered directly.
        when (cfg.locationRequestMode) {
            TransportTestConfig.LocationRequestMode.ACTIVE -> {
                // Запрашиваем геолокацию у всех доступных провайдеров
                if (locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true) {
                    // The config timeout is the minimum time in ms and locationUpdateMinDistance
                    // the minimum distance in metres between updates.
                    @Suppress("MissingPermission")
                    locationManager?.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        cfg.locationUpdateTimeout,
                        cfg.locationUpdateMinDistance.toFloat(),
                        filteredLocationUpdateListener,
                        Looper.getMainLooper()
                    )
                }

                if (locationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == true) {
                    @Suppress("MissingPermission")
                    locationManager?.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        cfg.locationUpdateTimeout,
                        cfg.locationUpdateMinDistance.toFloat(),
                        filteredLocationUpdateListener,
                        Looper.getMainLooper()
                    )
                }

                // The fused provider is requested by its string name and only from S on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && locationManager?.isProviderEnabled("fused") == true) {
                    @Suppress("MissingPermission")
                    locationManager?.requestLocationUpdates(
                        "fused",
                        cfg.locationUpdateTimeout,
                        cfg.locationUpdateMinDistance.toFloat(),
                        locationUpdateListener,
                        Looper.getMainLooper()
                    )
                }

                // Below S, GPS fixes reach handleLocationUpdate both through the filtered listener
                // and directly through this second registration.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && locationManager?.isProviderEnabled(
                        LocationManager.GPS_PROVIDER
                    ) == true
                ) {
                    @Suppress("MissingPermission")
                    locationManager?.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        cfg.locationUpdateTimeout,
                        cfg.locationUpdateMinDistance.toFloat(),
                        locationUpdateListener,
                        Looper.getMainLooper()
                    )
                }
            }

            TransportTestConfig.LocationRequestMode.PASSIVE -> {
                // PASSIVE uses a fixed 60000 ms and 10 m instead of the config values.
                if (locationManager?.isProviderEnabled(LocationManager.PASSIVE_PROVIDER) == true) {
                    @Suppress("MissingPermission")
                    locationManager?.requestLocationUpdates(
                        LocationManager.PASSIVE_PROVIDER,
                        60000L,
                        10f,
                        locationUpdateListener,
                        Looper.getMainLooper()
                    )
                }
            }
        }
    }

// ------------------ Инициализация --------------------------
    /** Подписываемся на изменения VPN и запускаем Location listeners. */
    @RequiresApi(Build.VERSION_CODES.R)
    fun init(ctx: Context) {
        // Later calls do nothing, even with a different context.
        if (started) return

        started = true

        // The VPN subscription starts whether or not a trigger config exists yet.
        ConnectionUtils.vpnActiveFlow.onEach { isActive ->
            handleVpnChanged(isActive)
        }.launchIn(mainScope)

        // With a trigger already available, listeners start at once, and the return skips the wait
        // for the config flow.
        if(getProperTrigger() != null) {
            backgroundScope.launch {
                if (checkPermissionAndInitManager(ctx)) {
                    startLocationListener(ctx)
                }
            }
            return
        }

        backgroundScope.launch {
            TransportTestConfigRepository.getConfigFlow(false).collect {
                // startLocationListener suspends here until the manager and trigger are ready.
                // Cancelling the launch scope afterwards stops collecting, so only the first
                // config emission is handled.
                if (checkPermissionAndInitManager(ctx)) {
                    startLocationListener(ctx)
                }

                //when full configs subscribe happen.
                this.cancel()
            }
        }
    }
}
