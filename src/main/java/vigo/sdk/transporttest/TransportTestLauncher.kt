/*
 * Runs transport tests for a service on a scope backed by Dispatchers.Default, with the looping
 * job kept in testJob. start fetches the service's config and makes one DNS pass against the
 * device's DNS servers and the configured reference DNS IPs. It then repeats the host transport
 * test, waiting between rounds for a foreground or background interval from the config. The loop
 * ends on a disabled VigoConfig, cancellation through stop or a new start, a zero test mask, an
 * API_TEST type, or a zero or missing interval. The other methods hand one-shot tests straight to
 * VigoTransportTest.
 */
package vigo.sdk.transporttest

import android.content.Context
import android.util.Log
import app.transport.test.DnsRecordType
import app.transport.test.TestType
import app.transport.test.TestingPoint
import app.transport.test.TransportTestConfig
import com.velvinex.commontestlib.bandwidth.BandwidthTesterMp
import com.velvinex.domain.Logger
import com.velvinex.transporttest.DnsResolver
import com.velvinex.transporttest.NetworkUtils
import com.velvinex.transporttest.TransportTestConfigRepository
import com.velvinex.transporttest.VigoTransportTest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import com.velvinex.commontestlib.bandwidth.BandwidthCallback as BandwidthListener
import vigo.sdk.VigoConfig
import vigo.sdk.VigoLifecycleObserver

internal object TransportTestLauncher {
    private const val TAG = "TransportTestLauncher"

    /**
     * This scope is never cancelled here, only its jobs are, so start can run again after stop.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    private var testJob: Job? = null

    @JvmStatic
    fun start(svcId: String, host: String?, type: DnsRecordType) {
        // Cancellation is cooperative, so the earlier loop ends at its next delay or isActive
        // check.
        if (testJob?.isActive == true) {
            testJob?.cancel()
        }
        // Reporter and DNS listener are set before launching, so results from this run go to the
        // object VigoConfig.getConfig() returns now.
        VigoTransportTest.setReporter(VigoConfig.getConfig())
        DnsResolver.listener = VigoConfig.getConfig()

        testJob = scope.launch {
            // The config is fetched once per launch, and every later round rechecks this same
            // object.
            val transportConfig = TransportTestConfigRepository.getConfigById(svcId)
            // test is a bit mask of TestType ids, as the DNS check below shows; zero or a null
            // config ends the job before any test.
            synchronized(TransportTestConfig.lock) {
                if (transportConfig == null || transportConfig.test.toInt() == 0) {
                    return@launch // Nothing to do without a config or with testing disabled
                }
            }
            try {
                val appContext = VigoConfig.appContext
                val dnsServers = VigoTransportTest.getDnsServers(appContext)
                Logger.d(TAG, "DNS Section")
                // The DNS pass needs the DNS bit set, a type other than API_TEST and a dns
                // section, and it runs once before the ping loop.
                if ((transportConfig!!.test.toInt() and TestType.DNS_TEST.id) != 0 && type != DnsRecordType.API_TEST && transportConfig!!.dns != null) {
                    // Without a DNS section only this section is skipped. The ping loop below
                    // still runs.
                    val dns = transportConfig!!.dns!!
                    for (dnsServer in dnsServers) {
                        // Only IPv6 literals contain a colon, so only IPv4 servers are queried.
                        if (dnsServer.contains(":")) {
                            Logger.d(TAG, "Don't support IPV6 DNS")
                            continue
                        }

                        // The service host is queried only when it is given and passes the
                        // hostname check, but reference hosts are queried against every server.
                        if (host != null && NetworkUtils.isValidHostname(host)) {
                            DnsResolver.resolveDns(
                                type,
                                TestingPoint.DNS_TEST_OF_SERVICE_HOST,  // Specify the testing point
                                host,
                                dnsServer
                            )
                        }
                        for (referenceHost in dns.referenceHostTp) {
                            DnsResolver.resolveDns(
                                type,
                                TestingPoint.DNS_TEST_OF_REFERENCE_HOST,  // Specify the testing point
                                referenceHost,
                                dnsServer
                            )
                        }
                    }
                    Logger.d(TAG, "Test Reference DNS")
                    // This pass repeats the same queries against each configured reference DNS IP,
                    // passing true as the extra resolveDns argument.
                    for (referenceDnsIp in dns.referenceDnsIp) {
                        if (host != null && NetworkUtils.isValidHostname(host)) {
                            DnsResolver.resolveDns(
                                type,
                                TestingPoint.DNS_TEST_OF_SERVICE_HOST,  // Specify the testing point
                                host,
                                referenceDnsIp,
                                true
                            )
                        }
                        for (referenceHost in dns.referenceHostTp) {
                            DnsResolver.resolveDns(
                                type,
                                TestingPoint.DNS_TEST_OF_REFERENCE_HOST,  // Specify the testing point
                                referenceHost,
                                referenceDnsIp,
                                true
                            )
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
                // Any exception aborts the rest of the DNS pass, including the remaining servers,
                // but the ping loop below still starts.
                Logger.e(TAG, "Exception: ", e)
            }

            Logger.d(TAG, "PING Section")
            while (true) {
                // cancel() only marks this coroutine cancelled; the isActive check that follows is
                // what leaves the loop.
                if (VigoConfig.isDisabled) {
                    cancel()
                }
                if (!isActive) {
                    return@launch
                }
                synchronized(TransportTestConfig.lock) {
                    if (transportConfig == null || transportConfig.test.toInt() == 0) {
                        return@launch // Nothing to do without a config or with testing disabled
                    }
                    // The round runs while holding TransportTestConfig.lock, so other code that
                    // takes this lock waits until it finishes.
                    VigoTransportTest.runHostTransportTest(
                        svcId, host, VigoConfig.appContext, type
                    )
                }

                // Exit loop immediately for API_TEST
                if (type == DnsRecordType.API_TEST) {
                    return@launch
                }

                try {
                    // With foregroundPending true the wait is activeAppTimeout, otherwise
                    // inactiveAppTimeout; e.g. 30000 means delay(30000), a 30 s wait, while 0 or a
                    // null ping section ends the job after one round.
                    val ping = transportConfig!!.ping
                    if (ping != null) {
                        if (VigoLifecycleObserver.foregroundPending) {
                            // Foreground timeout
                            if (ping.activeAppTimeout != 0L) {
                                delay(ping.activeAppTimeout)
                            } else {
                                return@launch
                            }
                        } else {
                            // Background timeout
                            if (ping.inactiveAppTimeout != 0L) {
                                delay(ping.inactiveAppTimeout)
                            } else {
                                return@launch
                            }
                        }
                    } else {
                        return@launch
                    }
                } catch (e: InterruptedException) {
                    Logger.w(TAG, "TransportTest loop was interrupted")
                } catch (e: Exception) {
                    // Cancellation during delay throws CancellationException, which is an
                    // Exception, so it is logged here, and the next isActive check then ends the
                    // loop.
                    Logger.e(TAG, "Exception", e)
                }
            }
        }
    }


    /**
     * Runs a single transport test on the caller's thread without the loop, passing the device DNS
     * servers and the bandwidth flag; it is not tracked in testJob.
     */
    @JvmStatic
    fun startBandwidthTest(svcId: String, host: String?, bandwidthTest: Boolean) {
        VigoTransportTest.setReporter(VigoConfig.getConfig())
        DnsResolver.listener = VigoConfig.getConfig()

        val appContext = VigoConfig.appContext
        val dnsServers = VigoTransportTest.getDnsServers(appContext)
        VigoTransportTest.runHostTransportTest(svcId, host, dnsServers, bandwidthTest)
    }

    /**
     * This and the two methods below do not set the reporter or DNS listener first; they pass
     * their arguments straight to VigoTransportTest.
     */
    suspend fun runConfiguredTest(config: TransportTestConfig.Ping, type: DnsRecordType) {
        VigoTransportTest.ipTestOfRefferenceHost(
            config = config,
            testType = type
        )

    }

    /**
     * onFinished is handed to runDnsTests unchanged, so when it runs depends on that call.
     */
    suspend fun runDnsTest(ctx: Context, config: TransportTestConfig.Dns, onFinished: () -> Unit) {
        VigoTransportTest.runDnsTests(ctx, config, onFinished)
    }

    /**
     * Uses fixed options: no delay between measurements, no unlimited size mode, single-threaded
     * download and upload, SpeedPlatoWatcher disabled and no custom data; listener may be null.
     */
    suspend fun runBandwidthTest(
        config: TransportTestConfig.Bandwidth,
        listener: BandwidthListener? = null
    ) {
        VigoTransportTest.bandwidthTest(
            config = config,
            addDelayBetweenMeasurements = false,
            customData = null,
            unlimitedSizeMode = false,
            multithreadDlEnabled = false,
            multithreadUlEnabled = false,
            speedPlatoWatcherConfig = BandwidthTesterMp.SpeedPlatoWatcherConfig.Disabled,
            listener = listener
        )
    }

    /**
     * Cancels only the job from start; the scope stays usable, and this logs through
     * android.util.Log rather than Logger.
     */
    @JvmStatic
    fun stop() {
        Log.d(TAG, "stop: Stopping the loop")
        testJob?.cancel()
    }
}
