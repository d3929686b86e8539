/*
 * Runs DNS, reference-host ping and bandwidth measurements on an IO scope. They run either as
 * repeating loops driven by a config flow, or as a one-shot batch that reports when it is done.
 * start collects the flow, turns each new config's bitmask into a test list with enabledTests, and
 * launches one loop per enabled test whose config section exists. Each loop picks the active or
 * inactive timeout from the foreground state, runs the test unless the current network type is
 * disabled, then waits and calls itself. startSingleMeasurement calls the same functions with
 * needToRestart false and counts down the pending tests before calling onFinished.
 */
package vigo.sdk.transporttest

import android.content.Context
import app.transport.test.DnsRecordType
import app.transport.test.TestType
import app.transport.test.TransportTestConfig
import com.velvinex.domain.UiLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import vigo.sdk.VigoLifecycleObserver

internal object TransportTestExecutor {
    /**
     * Set by start and cancelled by stop; a later start replaces the reference.
     */
    private var collectionJob: Job? = null
    /**
     * The scope itself is never cancelled, so coroutines launched straight on it outlive stop().
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    fun start(ctx: Context, configFlow: Flow<TransportTestConfig>) {
        collectionJob = scope.launch {
            // distinctUntilChanged keeps an equal config from restarting the loops, and conflate
            // keeps only the newest config when collection lags.
            configFlow
                .distinctUntilChanged()
                .conflate()
                // A changed config cancels the loops of the one before it.
                .collectLatest { config -> coroutineScope {
                    // Returns early if the collector was cancelled before this config's work
                    // began.
                    if (!isActive) {
                        return@coroutineScope
                    }
                    // For example, a mask with only the DNS and bandwidth ids set gives [DNS_TEST,
                    // BANDWIDTH], always in enabledTests' fixed order.
                    val runningTests =
                        enabledTests(config.test.toInt())
                    for (test in runningTests) {
                        when (test) {
                            TestType.DNS_TEST -> {
                                // A missing section skips that test. PING_TEST_OF_SERVICE_HOST
                                // falls through to else and gets no loop.
                                val dnsConfig = (config.dns ?: continue)
                                // These loops are children of the config's scope, so a new
                                // config or stop() cancels them.
                                launch { startDnsTestExecution(ctx, dnsConfig) }
                            }
                            TestType.PING_TEST_OF_REFERENCE_HOST -> {
                                val pingConfig = (config.ping ?: continue)
                                launch {
                                    startPingTestOfRefferenceHostExecution(ctx, pingConfig)
                                }
                            }
                            TestType.BANDWIDTH -> {
                                val bandwidthConfig = (config.bandwidth ?: continue)
                                launch {
                                    startBandwidthTestExecution(ctx, bandwidthConfig)
                                }
                            }
                            else -> {}
                        }
                    }
                } }
        }
    }
    fun startSingleMeasurement(ctx: Context, config: TransportTestConfig, onFinished: () -> Unit) {
        scope.launch {
            val runningTests =
                enabledTests(config.test.toInt())
            // Mutable copy used as the set of pending tests. For example, with [DNS_TEST,
            // BANDWIDTH], DNS finishing leaves [BANDWIDTH], and bandwidth finishing empties it and
            // calls onFinished.
            val tests = mutableListOf<TestType>()
            tests.addAll(runningTests)
            val finish = { done: TestType ->
                tests.remove(done)
                if (tests.isEmpty()) {
                    onFinished()
                }
            }
            UiLogger.addRecord("Tests starter for trigger", runningTests.toString())
            // With an empty mask, finish is never called, so completion is reported here.
            if (runningTests.isEmpty()) {
                onFinished()
            } else {
                for (test in runningTests) {
                    when (test) {
                        TestType.DNS_TEST -> {
                            // A test whose section is missing counts as done at once. continue
                            // then skips its launch.
                            val dnsConfig = (config.dns ?: run { finish(test); continue })
                            launch {
                                // DNS completion comes from the callback passed through to
                                // runDnsTest, not from this function returning as it does for the
                                // other two tests.
                                startDnsTestExecution(ctx, dnsConfig, needToRestart = false, onFinished = { finish(test) })
                            }
                        }
                        TestType.PING_TEST_OF_REFERENCE_HOST -> {
                            val pingConfig = (config.ping ?: run { finish(test); continue })
                            launch {
                                startPingTestOfRefferenceHostExecution(ctx, pingConfig, needToRestart = false)
                                finish(test)
                            }
                        }
                        TestType.BANDWIDTH -> {
                            val bandwidthConfig = (config.bandwidth ?: run { finish(test); continue })
                            launch {
                                startBandwidthTestExecution(ctx, bandwidthConfig, needToRestart = false)
                                finish(test)
                            }
                        }
                        // The service-host ping has no run of its own, so it is done at once.
                        else -> finish(test)
                    }
                }
            }
        }
    }
    /**
     * Cancels the collectLatest scope and every loop launched in it. Single measurements run
     * directly on scope and are not affected.
     */
    fun stop() {
        collectionJob?.cancel()
    }

    // Test types whose id bit is set in the given mask
    private fun enabledTests(test: Int): List<TestType> {
        val tests = mutableListOf<TestType>()
        // Infix and binds tighter than !=, so this reads (test and id) != 0. The order of these
        // checks fixes the order of the returned list.
        if (test and TestType.DNS_TEST.id != 0) {
            tests += TestType.DNS_TEST
        }
        if (test and TestType.PING_TEST_OF_SERVICE_HOST.id != 0) {
            tests += TestType.PING_TEST_OF_SERVICE_HOST
        }
        if (test and TestType.PING_TEST_OF_REFERENCE_HOST.id != 0) {
            tests += TestType.PING_TEST_OF_REFERENCE_HOST
        }
        if (test and TestType.BANDWIDTH.id != 0) {
            tests += TestType.BANDWIDTH
        }
        return tests
    }
    /**
     * In the current app state, a timeout of -1 skips the test. A timeout of 0 runs it once, and a
     * positive value is the wait in milliseconds before the next run. For example, a foreground
     * activeAppTimeout of 60000 runs, waits 60 s, then repeats.
     */
    private suspend fun startBandwidthTestExecution(
        ctx: Context,
        bandwidthConfig: TransportTestConfig.Bandwidth,
        needToRestart: Boolean = true,
    ) {
        // The foreground state is read here to decide whether to run, and read again after the run
        // to choose the wait, so a state change during the test affects only the delay.
        if (VigoLifecycleObserver.foregroundPending) {
            if (bandwidthConfig.activeAppTimeout == -1L) {
                return
            }
        } else {
            if (bandwidthConfig.inactiveAppTimeout == -1L) {
                return
            }
        }

        val network =
            ConnectionUtils.getNetworkType(ctx)
        // On a disabled network type this iteration skips the test, but the loop still waits and
        // retries.
        if (!bandwidthConfig.disabledTechnologies.contains(network)) {
            TriggersManager.resetTriggerInterval()
            TransportTestLauncher
                .runBandwidthTest(bandwidthConfig)
        }
        if (!needToRestart) {
            return
        }
        if (VigoLifecycleObserver.foregroundPending) {
            if (bandwidthConfig.activeAppTimeout == 0L) {
                return
            }
            delay(bandwidthConfig.activeAppTimeout)
        } else {
            if (bandwidthConfig.inactiveAppTimeout == 0L) {
                return
            }
            delay(bandwidthConfig.inactiveAppTimeout)
        }
        // Recurses with needToRestart defaulting to true. The loop only ends on a 0 or -1 timeout,
        // or when delay is cancelled.
        startBandwidthTestExecution(ctx, bandwidthConfig)
    }

    /**
     * Unlike the other loops, this one calls onFinished on every exit path, so single measurements
     * can count DNS as done even when it is skipped or disabled.
     */
    private suspend fun startDnsTestExecution(
        ctx: Context,
        dnsConfig: TransportTestConfig.Dns,
        needToRestart:Boolean = true,
        onFinished: () -> Unit = this::doNothing
    ) {
        if (VigoLifecycleObserver.foregroundPending) {
            if (dnsConfig.activeAppTimeout == -1L) {
                onFinished()
                return
            }
        } else {
            if (dnsConfig.inactiveAppTimeout == -1L) {
                onFinished()
                return
            }
        }

        val network =
            ConnectionUtils.getNetworkType(ctx)
        if (!dnsConfig.disabledTechnologies.contains(network)) {
            TriggersManager.resetTriggerInterval()
            TransportTestLauncher
                .runDnsTest(ctx, dnsConfig, onFinished)
        } else {
            // runDnsTest is not called here, so the callback is invoked directly.
            onFinished()
        }
        if (!needToRestart) {
            return
        }
        if (VigoLifecycleObserver.foregroundPending) {
            if (dnsConfig.activeAppTimeout == 0L) {
                // Reached only when needToRestart is true. In that case onFinished is doNothing,
                // unless a caller passes its own callback.
                onFinished()
                return
            }
            delay(dnsConfig.activeAppTimeout)
        } else {
            if (dnsConfig.inactiveAppTimeout == 0L) {
                onFinished()
                return
            }
            delay(dnsConfig.inactiveAppTimeout)
        }
        // Later iterations fall back to the default doNothing callback.
        startDnsTestExecution(ctx=ctx, dnsConfig=dnsConfig)
    }

    /**
     * The ping test goes through runConfiguredTest with DnsRecordType.API_TEST and has no
     * callback. Callers treat the return as completion.
     */
    private suspend fun startPingTestOfRefferenceHostExecution(
        ctx: Context,
        pingConfig: TransportTestConfig.Ping,
        needToRestart:Boolean = true,
    ) {
        if (VigoLifecycleObserver.foregroundPending) {
            if (pingConfig.activeAppTimeout == -1L) {
                return
            }
        } else {
            if (pingConfig.inactiveAppTimeout == -1L) {
                return
            }
        }

        val network =
            ConnectionUtils.getNetworkType(ctx)
        if (!pingConfig.disabledTechnologies.contains(network)) {
            TriggersManager.resetTriggerInterval()
            TransportTestLauncher
                .runConfiguredTest(pingConfig, DnsRecordType.API_TEST)
        }
        if (!needToRestart) {
            return
        }
        if (VigoLifecycleObserver.foregroundPending) {
            if (pingConfig.activeAppTimeout == 0L) {
                return
            }
            delay(pingConfig.activeAppTimeout)
        } else {
            if (pingConfig.inactiveAppTimeout == 0L) {
                return
            }
            delay(pingConfig.inactiveAppTimeout)
        }
        startPingTestOfRefferenceHostExecution(ctx=ctx, pingConfig=pingConfig)
    }
    /**
     * Default callback for looping DNS runs, which report completion to no one.
     */
    private fun doNothing() = Unit
}
