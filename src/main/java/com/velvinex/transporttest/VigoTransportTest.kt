/*
 * Runs network transport measurements and hands their results to a shared listener: ICMP pings
 * through the system ping binary, DNS resolution checks, HTTP availability probes and bandwidth
 * tests. A TransportTestConfig is looked up per service id, and its test bitmask chooses which
 * kinds of test run. Each ping goes from runPing through PingOutputParser into a
 * MeasurementTransportStats with a category code, then to the reporter set through setReporter;
 * bandwidth results go to DnsResolver.listener instead. Most work runs as coroutines on a scope
 * backed by NetworkUtils.executor(), so the entry points return before measuring ends unless they
 * suspend or take a completion callback.
 */
package com.velvinex.transporttest

import android.content.Context
import app.transport.test.DnsRecordType
import app.transport.test.TestType
import app.transport.test.TestingPoint
import app.transport.test.TransportTestConfig
import app.transport.test.mapBandwidthConfig
import app.transport.test.mapBandwidthResult
import app.transport.test.mapConnectionParams
import com.velvinex.commontestlib.availability.Availability
import com.velvinex.commontestlib.availability.HttpPingMeasurerMp
import com.velvinex.commontestlib.bandwidth.BandwidthTesterMp
import com.velvinex.domain.Logger
import com.velvinex.domain.UiLogger
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.velvinex.commontestlib.bandwidth.BandwidthCallback
import testresult.PingTestListener
import testresult.PingTestResult
import testresult.toPingTestResult
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.Inet4Address
import java.net.InetAddress

/**
 * All test logic and shared state sit in the companion object, so every caller shares one scope,
 * one parser and one reporter.
 */
class VigoTransportTest {

    companion object {

        private const val TAG = "VigoTransportTest"

        /**
         * One parser is reused by every ping; pingTaskWithResult feeds it the raw text of one ping
         * run together with the target host.
         */
        private val pinger: PingOutputParser = PingOutputParser()
        /**
         * Fire-and-forget work is launched here: pingTask, the bandwidth launch in
         * runHostTransportTest and the pings in runDnsTests. pingTaskWithResult also switches onto
         * this context, so pings run on the executor's threads rather than the caller's.
         */
        private val scope = CoroutineScope(NetworkUtils.executor().asCoroutineDispatcher())

        /**
         * Receives every ping measurement. While it is null, pings still run and are logged to
         * UiLogger, but nothing is reported; runBandwidthTest uses it only as an on/off switch.
         */
        private var reporter: DnsResultListener? = null

        /**
         * Exposes the shared scope so callers can launch on the same executor-backed dispatcher.
         */
        fun getScope() = scope
        /**
         * Replaces the reporter for all later measurements, and passing null stops reporting.
         * Running pings read the field only when they finish, so they report to whichever listener
         * is set at that moment.
         */
        fun setReporter(receiver: DnsResultListener?) {
            reporter = receiver
        }

        /**
         * Runs the system ping binary with a one-second reply timeout (-W 1) and testAmount echo
         * requests (-c). It returns the whole standard output as text, or null if starting or
         * reading the process throws IOException. The call blocks until the process closes its
         * output, so it must run off the main thread.
         */
        private fun runPing(url: String, testAmount: Int): String? {
            try {
                val process = Runtime.getRuntime().exec(arrayOf("/system/bin/ping", "-W", "1", "-c", "$testAmount", url))
                val reader = BufferedReader(InputStreamReader(process.inputStream))

                val buffer = StringBuffer()
                try {
                    do {
                        // Output is read in chunks of 4096 chars until read reports end of stream,
                        // and only the first readCount chars of each chunk are appended.
                        val chars = CharArray(4096)
                        val readCount = reader.read(chars)
                        if (readCount > 0) {
                            buffer.append(chars, 0, readCount)
                        } else {
                            break
                        }
                    } while (true)
                } finally {
                    // This runs even when reading fails, so the reader, the unread error stream
                    // and the process are released before the IOException reaches the outer catch.
                    reader.close()
                    process.errorStream.close()
                    process.destroy()
                }

                return buffer.toString()
            } catch (e: IOException) {
                Logger.warning(TAG, "Ping Exception: ", e)
                return null
            }
        }

        /**
         * Launches the ping on the shared scope, drops the stats and swallows any failure through
         * runCatching, so callers that loop over hosts never wait and never see errors.
         */
        private fun pingTask(testType: DnsRecordType, point: TestType, url: String, testAmount: Int) {
            scope.launch {
                runCatching {
                    pingTaskWithResult(testType, point, url, testAmount)
                }
            }
        }

        /**
         * Pings url testAmount times, reports the parsed stats and returns them. It returns null
         * for BANDWIDTH, for a hostname that NetworkUtils rejects, when the ping process fails,
         * for a TestType with no category code (after the ping has already run) and for any
         * Exception during parsing or reporting.
         */
        suspend fun pingTaskWithResult(testType: DnsRecordType, point: TestType, url: String, testAmount: Int): MeasurementTransportStats? {
            // Runs on the shared scope's context, so a caller on any dispatcher is moved to the
            // executor threads and suspended until the ping finishes.
            return withContext(scope.coroutineContext) {
                if (point == TestType.BANDWIDTH) {
                    null
                } else {
                    try {
                        if (NetworkUtils.isValidHostname(url)) {
                            Logger.debug(TAG, "pingTask hostname: $url")
                            // Blocks an executor thread for the whole ping run.
                            val stringResult = runPing(url, testAmount)
                            if (stringResult == null) {
                                null
                            } else {
                                val res = pinger.parse(stringResult, url)
                                // Category codes reported for each kind of ping test
                                val category = when (point) {
                                    TestType.PING_TEST_OF_SERVICE_HOST -> 103
                                    TestType.PING_TEST_OF_REFERENCE_HOST -> 102
                                    TestType.REFERENCE_DNS -> 104
                                    TestType.DNS_TEST -> 105
                                    else -> return@withContext null
                                }
                                UiLogger.addRecord(
                                    "Transport test (category: $category) result",
                                    "Url: $url \npacketLoss = ${res.getPacketLoss()}\ntransmitted = ${res.getPacketsTransmitted()}\nreceived = ${res.getPacketsReceived()}\nhostIp = ${res.getHostIp()}\njitter = ${res.getJitter()}\nrttAvg = ${res.getRttAvg()}"
                                )
                                // Positions one, three and five hold the constant 1. Jitter is
                                // truncated to Int, so 3.9 becomes 3, while packet loss, rttAvg
                                // and averageTimeMs pass through unchanged.
                                val measurementTransportStats = MeasurementTransportStats(
                                    1,
                                    res.getPacketsTransmitted(),
                                    1,
                                    res.getRttAvg(),
                                    1,
                                    res.getJitter().toInt(),
                                    res.getPacketLoss(),
                                    res.getAverageTimeMs()
                                )
                                // category.toByte() keeps the value, since every code from 102 to
                                // 105 fits in a byte. An empty byte array goes in the fourth slot
                                // for every ping.
                                reporter?.addTransportMeasurement(
                                    testType,
                                    category.toByte(),
                                    url,
                                    ByteArray(0),
                                    measurementTransportStats
                                )
                                // The same object that was reported is returned, so
                                // ipTestOfRefferenceHost builds its PingTestResult from exactly
                                // what the reporter saw.
                                measurementTransportStats
                            }
                        } else {
                            Logger.debug(TAG, "Invalid hostname: $url")
                            null
                        }
                    } catch (e: Exception) {
                        // Any Exception turns into null, so callers such as runDnsTests and
                        // ipTestOfRefferenceHost still reach their counting step.
                        null
                    }
                }
            }
        }


        /**
         * Moves onto a dispatcher over NetworkUtils.executor() and forwards every argument to
         * runBandwidthTest, suspending until the measurement ends. Failures are logged inside
         * runBandwidthTest, so this returns normally even when the test fails.
         */
        suspend fun bandwidthTest(
            config: TransportTestConfig.Bandwidth,
            addDelayBetweenMeasurements: Boolean,
            customData: BandwidthMeasureConnectionParams?,
            unlimitedSizeMode: Boolean,
            multithreadDlEnabled: Boolean,
            multithreadUlEnabled: Boolean,
            speedPlatoWatcherConfig: BandwidthTesterMp.SpeedPlatoWatcherConfig,
            listener: BandwidthCallback?
        ) {
            // asCoroutineDispatcher wraps the same executor that backs scope, so bandwidth work
            // shares threads with the pings.
            withContext(NetworkUtils.executor().asCoroutineDispatcher()) {
                runBandwidthTest(
                    config,
                    addDelayBetweenMeasurements,
                    customData,
                    unlimitedSizeMode,
                    multithreadDlEnabled,
                    multithreadUlEnabled,
                    speedPlatoWatcherConfig,
                    listener
                )
            }
        }

        /**
         * Measures bandwidth with BandwidthTesterMp, mapping the config in and each result out,
         * then reports every result as API_TEST with its own category, host and stats.
         * runHostTransportTest passes only the config, so it relies on these defaults.
         */
        private suspend fun runBandwidthTest(
            bandwidth: TransportTestConfig.Bandwidth,
            addDelayBetweenMeasurements: Boolean = false,
            customData: BandwidthMeasureConnectionParams? = null,
            unlimitedSizeMode: Boolean = false,
            multithreadDlEnabled: Boolean = false,
            multithreadUlEnabled: Boolean = false,
            speedPlatoWatcherConfig: BandwidthTesterMp.SpeedPlatoWatcherConfig = BandwidthTesterMp.SpeedPlatoWatcherConfig.Disabled,
            listener: BandwidthCallback? = null
        ) {
            Logger.debug(TAG, "TTTTT runBandwidthTest")
            try {
                val tester = BandwidthTesterMp()
                // A null customData passes null connection params; otherwise they are mapped
                // first.
                val results = tester.measure(
                    mapBandwidthConfig(bandwidth),
                    addDelayBetweenMeasurements,
                    customData?.let { mapConnectionParams(it) },
                    multithreadDlEnabled,
                    unlimitedSizeMode,
                    multithreadUlEnabled,
                    speedPlatoWatcherConfig,
                    listener
                ).map { mapBandwidthResult(it) }
                Logger.debug(TAG, "TTTTT runBandwidthTest RES: $results")
                // Results are forwarded only while reporter is set, but they go to
                // DnsResolver.listener; with reporter null they are computed and only logged.
                if (reporter != null) {
                    results.forEach {
                        DnsResolver.listener?.addTransportMeasurement(
                            DnsRecordType.API_TEST,
                            it.category,
                            it.host,
                            ByteArray(0),
                            it.stats
                        )
                    }
                }
            } catch (e: Throwable) {
                // Catching Throwable keeps a failed measurement from escaping into the scope or
                // the caller; the error is only logged and printed.
                Logger.debug(TAG, "TTTTT runBandwidthTest ERR: ${e.message}")
                e.printStackTrace()
            }
        }

        /**
         * Runs the reference checks of a Ping config in three phases: HTTP availability of
         * referenceHttpTp, then ICMP pings of each referenceHostTp name, then pings of each
         * referenceIpTp address. Each PingTestResult, or null, goes to listener.onResult. The
         * non-null results are collected for a single onFinished call at the end.
         */
        suspend fun ipTestOfRefferenceHost(
            config: TransportTestConfig.Ping,
            testType: DnsRecordType = DnsRecordType.API_TEST,
            listener: PingTestListener? = null
        ) {

            // Written only inside the launched children. Each launch is awaited before the next
            // one starts, so no two writes overlap.
            var results: MutableList<PingTestResult> = mutableListOf()

            // Hands the collected results to the listener whenever the pending test counter drops to zero
            var leftTestAmount by Delegates.observable(1) { _, _, newValue ->
                if (newValue == 0) {
                    listener?.onFinished(results)
                }
            }

            Logger.debug(TAG, "TTTTT START AVAILABILITY: ${config.referenceHttpTp}")

            val measurer = HttpPingMeasurerMp()
            // A stopTimeout of zero or below falls back to 5000 ms: 0 gives 5000, and 3000 stays
            // 3000.
            val timeout = config.stopTimeout.toLong().takeIf { it > 0L } ?: 5000L
            val rr = measurer.measure(config.referenceHttpTp, timeout)

            Logger.debug(TAG, "TTTTT AVAILABILITY RESULTS: $rr")

            // Each probe result leads to exactly one reporter call, chosen by its availability;
            // with no reporter nothing is sent.
            rr.forEach {
                val shortHost = it.host.substringAfter("://")
                when (it.availability) {
                    // average() of an empty rttList is NaN, and NaN.toInt() is 0, so a probe with
                    // no timings reports an RTT of 0 instead of failing. The first argument is 1
                    // for every outcome.
                    Availability.SUCCESS -> reporter?.reportApiSuccess(1.toByte(), it.rttList.average().toInt(), 0, 0L, shortHost)
                    Availability.FAIL -> reporter?.countFailedApiMeasurement(1.toByte(), shortHost)
                    Availability.ERROR -> reporter?.addErrorApiMeasurement(1.toByte(), it.rttList.average().toInt(), 0, shortHost)
                }
            }

            config.referenceHostTp.forEach { referenceHost ->
                leftTestAmount++
                try {
                    if (NetworkUtils.isValidHostname(referenceHost)) {
                        // Resolution can throw UnknownHostException, and the catch below turns
                        // that into this host's single decrement.
                        val addresses = InetAddress.getAllByName(referenceHost)
                        // The counter goes up once for every host and comes back down exactly
                        // once, on every path.
                        addresses.firstOrNull { it is Inet4Address }?.let { item ->
                            coroutineScope {
                                launch(Dispatchers.IO) {
                                    // For an address returned by getAllByName, hostName gives back
                                    // the name it was looked up by, so the ping targets the name
                                    // rather than the literal IPv4 text.
                                    val hostName = (item as Inet4Address).hostName
                                    if (hostName == null) {
                                        leftTestAmount--
                                        return@launch
                                    }
                                    // Null stats from a failed ping or a rejected name stay null
                                    // here. The null is still sent to onResult, so the listener
                                    // gets one call per pinged host.
                                    val result = pingTaskWithResult(testType, TestType.PING_TEST_OF_REFERENCE_HOST, hostName, config.stopAmount)
                                        ?.let { toPingTestResult(it, (item as Inet4Address).hostName) }
                                    if (result != null) {
                                        results.add(result)
                                    }
                                    listener?.onResult(result)
                                    leftTestAmount--
                                }
                            }
                        } ?: run { leftTestAmount-- }
                    } else {
                        leftTestAmount--
                    }
                } catch (e: Exception) {
                    leftTestAmount--
                    e.printStackTrace()
                    Logger.error(TAG, "Host ping exception1: ${e.message}", e)
                }
            }

            // All IPs are counted up front, so the counter stays above zero until the last IP
            // finishes. The counter starts at one, and that extra count is released after the last
            // IP, so onFinished fires once with whatever results were collected.
            leftTestAmount += config.referenceIpTp.size
            config.referenceIpTp.forEach {
                Logger.debug(TAG, "TTTTT PING HOST TEST: $it")
                try {
                    val ip = InetAddress.getByName(it)
                    // hostAddress is the literal address text, so IPv4 entries are pinged by
                    // number. An IPv6 entry takes the else branch and only releases its count.
                    val host = ip.hostAddress
                    if (ip is Inet4Address && host != null) {
                        coroutineScope {
                            launch(Dispatchers.IO) {
                                val result = pingTaskWithResult(testType, TestType.PING_TEST_OF_REFERENCE_HOST, host, config.stopAmount)
                                    ?.let { stats -> toPingTestResult(stats, host) }
                                if (result != null) {
                                    results.add(result)
                                }
                                listener?.onResult(result)
                                leftTestAmount--
                            }
                        }
                    } else {
                        leftTestAmount--
                    }
                } catch (e: Exception) {
                    leftTestAmount--
                    Logger.error(TAG, "Host ping exception2:", e)
                }
            }
            leftTestAmount--

        }

        /**
         * Starts the tests chosen by the test bitmask of svcId's config without waiting for them:
         * DNS checks, a service-host ping, reference pings and, when bandwidthTest is true, a
         * bandwidth run. A missing config or a test value of 0 does nothing. A return in any block
         * ends the whole method, so a DNS bit with no dns config also skips the ping and bandwidth
         * blocks.
         */
        fun runHostTransportTest(svcId: String, host: String?, deviceDnsArray: Array<String>, bandwidthTest: Boolean) {
            TransportTestConfigRepository.getConfigById(svcId).let { transportTestConfig ->
                if (transportTestConfig == null || transportTestConfig.test.toInt() == 0) {
                    return
                }
                try {
                    // Each kind of test is one bit. ANDing with its id is non-zero only when that
                    // bit is set, so several kinds can run from one value.
                    if ((transportTestConfig.test.toInt() and TestType.DNS_TEST.id) != 0) {
                        if (transportTestConfig.dns == null) {
                            return
                        }

                        // For each device DNS server, the server itself is pinged, and the service
                        // host and every reference host are resolved through it. Because of
                        // host!!, a null host with a non-empty deviceDnsArray throws, and the
                        // catch at the end then stops the remaining blocks.
                        for (deviceDns in deviceDnsArray) {
                            Logger.debug(TAG, "Testing Network DNS for the host: $host")
                            pingTask(DnsRecordType.API_TEST, TestType.DNS_TEST, deviceDns, transportTestConfig.dns.stopAmount)
                            DnsResolver.resolveDns(DnsRecordType.API_TEST, TestingPoint.DNS_TEST_OF_SERVICE_HOST, host!!, deviceDns)
                            for (testHost in transportTestConfig.dns.referenceHostTp) {
                                Logger.debug(TAG, "Testing Network DNS for the test host: $testHost")
                                DnsResolver.resolveDns(DnsRecordType.API_TEST, TestingPoint.DNS_TEST_OF_REFERENCE_HOST, testHost, deviceDns)
                            }
                        }

                        // Reference DNS servers follow the same pattern; the extra true passed to
                        // resolveDns is the only difference from the device DNS calls.
                        for (referenceDNS in transportTestConfig.dns.referenceDnsIp) {
                            Logger.debug(TAG, "Testing Reference DNS for the host: $host")
                            pingTask(DnsRecordType.API_TEST, TestType.REFERENCE_DNS, referenceDNS, transportTestConfig.dns.stopAmount)
                            DnsResolver.resolveDns(DnsRecordType.API_TEST, TestingPoint.DNS_TEST_OF_SERVICE_HOST, host!!, referenceDNS, true)
                            for (testHost in transportTestConfig.dns.referenceHostTp) {
                                Logger.debug(TAG, "Testing Reference DNS for the test host: $testHost")
                                DnsResolver.resolveDns(DnsRecordType.API_TEST, TestingPoint.DNS_TEST_OF_REFERENCE_HOST, testHost, referenceDNS, true)
                            }
                        }
                    }

                    // The service-host ping needs a non-null host; when host is null this bit is
                    // skipped without a log.
                    if ((transportTestConfig.test.toInt() and TestType.PING_TEST_OF_SERVICE_HOST.id) != 0 && host != null) {
                        if (transportTestConfig.ping == null) {
                            return
                        }
                        // The task is submitted to the executor, and pingTask only launches on the
                        // scope, so this returns at once.
                        NetworkUtils.executor().submit {
                            pingServiceHost(host, transportTestConfig)
                        }
                    }
                    if ((transportTestConfig.test.toInt() and TestType.PING_TEST_OF_REFERENCE_HOST.id) != 0) {
                        if (transportTestConfig.ping == null) {
                            return
                        }
                        NetworkUtils.executor().submit {
                            pingReferenceHosts(transportTestConfig)
                        }
                    }
                    // Launched with only the config, so runBandwidthTest uses all its defaults; a
                    // null bandwidth config makes the launch do nothing.
                    if ((transportTestConfig.test.toInt() and TestType.BANDWIDTH.id) != 0 && bandwidthTest) {
                        scope.launch {
                            transportTestConfig.bandwidth?.let { runBandwidthTest(it) }
                        }
                    }
                } catch (e: Exception) {
                    Logger.warning(TAG, "Api Host Exception: ", e)
                }
            }
        }

        /**
         * ping!! holds because the caller returns early, before submitting this, when ping is
         * null.
         */
        private fun pingServiceHost(host: String, testConfig: TransportTestConfig) {
            pingTask(DnsRecordType.API_TEST, TestType.PING_TEST_OF_SERVICE_HOST, host, testConfig.ping!!.stopAmount)
        }

        /**
         * Launches one ping per reference IP, then one per reference host. Each ping is
         * independent, so they may finish in any order, and nothing signals completion.
         */
        private fun pingReferenceHosts(testConfig: TransportTestConfig) {
            for (referenceIp in testConfig.ping!!.referenceIpTp) {
                pingTask(DnsRecordType.API_TEST, TestType.PING_TEST_OF_REFERENCE_HOST, referenceIp, testConfig.ping!!.stopAmount)
            }

            for (referenceHost in testConfig.ping!!.referenceHostTp) {
                pingTask(DnsRecordType.API_TEST, TestType.PING_TEST_OF_REFERENCE_HOST, referenceHost, testConfig.ping!!.stopAmount)
            }
        }

        /**
         * This variant uses the DNS servers detected from context instead of a given array. With
         * the DNS bit set it only pings the device and reference DNS servers and never calls
         * resolveDns. The service-host and reference-host pings run only when testType is not
         * API_TEST. A test value of 0 is not checked up front, but then no bit matches and nothing
         * runs.
         */
        fun runHostTransportTest(svcid: String, host: String?, context: Context?, testType: DnsRecordType) {
            TransportTestConfigRepository.getConfigById(svcid).let { testConfig ->
                if (testConfig == null) {
                    return
                }
                try {
                    Logger.debug(TAG, "Transport test start. testId=${testConfig.test.toInt()}")
                    if ((testConfig.test.toInt() and TestType.DNS_TEST.id) != 0) {
                        if (testConfig.dns == null) {
                            return
                        }
                        Logger.debug(TAG, "PING DNS TEST")
                        val dnsServers = getDnsServers(context)
                        for (dns in dnsServers) {
                            // Entries containing ':' are IPv6 and are skipped; the reference DNS
                            // addresses below are pinged without this filter.
                            if (!dns.contains(":")) {
                                pingTask(testType, TestType.DNS_TEST, dns, testConfig.dns.stopAmount)
                            }
                        }

                        testConfig.dns.referenceDnsIp.forEach { dns ->
                            pingTask(testType, TestType.REFERENCE_DNS, dns, testConfig.dns.stopAmount)
                        }
                    }
                    if ((testConfig.test.toInt() and TestType.PING_TEST_OF_SERVICE_HOST.id) != 0
                        && host != null
                        && testType != DnsRecordType.API_TEST
                    ) {
                        if (testConfig.ping == null) {
                            return
                        }
                        Logger.debug(TAG, "PING HOST TEST: $host")
                        try {
                            // Only the first IPv4 address with a non-null hostName is pinged. An
                            // invalid name or a failed lookup pings nothing, and the exception
                            // stays inside this block, so the reference tests still run.
                            if (NetworkUtils.isValidHostname(host)) {
                                for (address in InetAddress.getAllByName(host)) {
                                    if (address is Inet4Address) {
                                        val ip = address.hostName ?: continue
                                        pingTask(testType, TestType.PING_TEST_OF_SERVICE_HOST, ip, testConfig.ping.stopAmount)
                                        break
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            Logger.error(TAG, "Host ping exception3:", e)
                        }
                    }
                    if ((testConfig.test.toInt() and TestType.PING_TEST_OF_REFERENCE_HOST.id) != 0 && testType != DnsRecordType.API_TEST) {
                        if (testConfig.ping == null) {
                            return
                        }
                        Logger.debug(TAG, "PING REFERENCE_IP TEST")
                        for (referenceHost in testConfig.ping.referenceHostTp) {
                            // A failed getByName here is caught only by the outer catch, so it
                            // also skips the remaining reference hosts and all the reference IPs.
                            val inetAddress = InetAddress.getByName(referenceHost)
                            inetAddress.hostName.let { ip ->
                                if (ip == null) {
                                    return@let
                                }
                                // hostName of an address from getByName returns the looked-up
                                // name, so the reference host is pinged by name.
                                pingTask(testType, TestType.PING_TEST_OF_REFERENCE_HOST, ip, testConfig.ping.stopAmount)
                            }
                        }

                        // IPs go straight to pingTask, which checks them with
                        // NetworkUtils.isValidHostname.
                        for (referenceIp in testConfig.ping.referenceIpTp) {
                            pingTask(testType, TestType.PING_TEST_OF_REFERENCE_HOST, referenceIp, testConfig.ping.stopAmount)
                        }
                    }
                } catch (th: Throwable) {
                    th.printStackTrace()
                }
            }
        }

        /**
         * A null context gives an empty array, so the DNS loops in the callers run zero times.
         */
        fun getDnsServers(context: Context?): Array<String> {
            return context?.let { vigo.sdk.DnsServersDetector(it).detectDnsServers() } ?: emptyArray()
        }

        /**
         * Pings each detected device DNS server and each IPv4 reference DNS server, and resolves
         * every reference host through each of them. For example, 2 device servers, 1 reference
         * host and 1 IPv4 reference server give count = 1 + 2×(1+1) + (1+1) = 7. Seven onNext
         * calls, from every ping, every resolveDns completion and the final release, bring it back
         * to zero.
         */
        fun runDnsTests(ctx: Context, config: TransportTestConfig.Dns, onAllTestsFinished: () -> Unit) {
            getDnsServers(ctx).apply {
                // Starts at one so that a ping or query finishing early cannot bring the count to
                // zero while the rest are still being started; the onNext after the loops releases it.
                var count = 1

                // The resolveDns completions and the pings call onNext. The callback fires once the pending
                // count falls to zero or below.
                val onNext = {
                    count--

                    if (count <= 0) {
                        onAllTestsFinished()
                    }
                }

                // With no DNS servers and no reference DNS servers, only the onNext after the loops
                // runs, so onAllTestsFinished is invoked at once.
                forEach { dns ->

                    count++
                    scope.launch {
                        // runCatching makes sure onNext runs even if the ping throws, so each
                        // launched ping still releases its count.
                        runCatching {
                            pingTaskWithResult(
                                DnsRecordType.API_TEST,
                                TestType.DNS_TEST,
                                dns,
                                config.stopAmount
                            )
                        }
                        onNext()
                    }

                    // Each resolveDns completion releases the count added for it through
                    // onFinished.
                    for (testHost in config.referenceHostTp) {

                        Logger.debug(TAG, "Testing Network DNS for the test host: $testHost")
                        count++
                        DnsResolver.resolveDns(
                            DnsRecordType.API_TEST,
                            TestingPoint.DNS_TEST_OF_REFERENCE_HOST,
                            testHost,
                            dns,
                            onFinished = onNext
                        )
                    }
                }

                config.referenceDnsIp.forEach { dns ->
                    if (!dns.contains(":")) {
                        count++
                        scope.launch {
                            runCatching {
                                pingTaskWithResult(
                                    DnsRecordType.API_TEST,
                                    TestType.REFERENCE_DNS,
                                    dns,
                                    config.stopAmount
                                )
                            }
                            onNext()
                        }
                    }
                    for (testHost in config.referenceHostTp) {

                        Logger.debug(TAG, "Testing Reference DNS for the test host: $testHost")
                        count++
                        DnsResolver.resolveDns(
                            DnsRecordType.API_TEST,
                            TestingPoint.DNS_TEST_OF_REFERENCE_HOST,
                            testHost,
                            dns,
                            true,
                            onNext
                        )

                    }
                }
                onNext()
            }
        }
    }

    /**
     * Holds one parsed ping run. All fields are private and readable only through the getters, and
     * no code here changes them after construction.
     */
    class PingResult(
        private var hostIp: String,
        private val packetsTransmitted: Int,
        private val packetsReceived: Int,
        private var packetLoss: Int,
        private var rttAvg: Int,
        private val jitter: Float,
        private val averageTimeMs: Float
    ) {

        fun getAverageTimeMs() = averageTimeMs
        fun getHostIp() = hostIp
        fun getJitter() = jitter
        fun getPacketLoss() = packetLoss
        fun getPacketsReceived() = packetsReceived
        fun getPacketsTransmitted() = packetsTransmitted
        fun getRttAvg() = rttAvg
    }
}
