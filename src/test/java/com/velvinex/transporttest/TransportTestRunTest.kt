package com.velvinex.transporttest

import app.transport.test.DnsRecordType
import app.transport.test.TestType
import app.transport.test.TransportStats
import app.transport.test.TransportTestConfig
import com.velvinex.commontestlib.bandwidth.BandwidthTesterMp
import com.velvinex.domain.Request
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testresult.PingTestListener
import testresult.PingTestResult
import vigo.sdk.transporttest.TransportTestExecutor
import vigoqos.VigoQosServer
import java.net.URL
import java.nio.file.Paths
import java.time.Clock
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The SDK's transport tests against the QoS server stand-in: the config it serves is parsed, the
 * bandwidth test downloads from and uploads to its hosts and the availability test reaches its
 * ping host; the results reach the SDK's reporters (set on both, as its launcher does).
 */
@RunWith(RobolectricTestRunner::class)
class TransportTestRunTest {
    private val qos = VigoQosServer(Paths.get("stubs/vigoqos/qos.json"), Clock.systemUTC())
    private val measured = Collections.synchronizedList(mutableListOf<String>())

    private val reporter = object : DnsResultListener {
        override fun addTransportMeasurement(recordType: DnsRecordType, category: Byte, host: String, id: ByteArray, measurementDelta: Request.MeasurementDelta) {
            val stats = (measurementDelta as TransportStats).stats
            measured += "$category ${stats.measurementDownloadBytes + stats.measurementUploadBytes > 0}"
        }

        override fun reportApiSuccess(category: Byte, requestRTT: Int, requestPt: Int, length: Long, host: String) {
            measured += "available $host"
        }

        override fun countFailedApiMeasurement(category: Byte, host: String) {
            measured += "failed $host"
        }

        override fun addErrorApiMeasurement(category: Byte, requestRTT: Int, requestPt: Int, host: String) {
            measured += "error $host"
        }
    }

    @After
    fun stop() {
        VigoTransportTest.setReporter(null)
        DnsResolver.listener = null
        qos.stop()
    }

    @Test
    fun bandwidthAndAvailabilityTestsRunAgainstTheStandIn() = runBlocking {
        val base = "http://127.0.0.1:${qos.start(0)}"
        val json = JSONObject(URL("$base/uxzoom/1/service/transport?v=3&svcid=radio&cid=c&eid=e").readText())
        val config = TransportTestConfigParser.parseTransportTest(json)!!
        VigoTransportTest.setReporter(reporter)
        DnsResolver.listener = reporter

        VigoTransportTest.bandwidthTest(config.bandwidth!!, false, null, false, false, false,
            BandwidthTesterMp.SpeedPlatoWatcherConfig.Disabled, null)
        VigoTransportTest.ipTestOfRefferenceHost(config.ping!!)

        val kinds = qos.transportRequests().map { it.kind }
        assertTrue(kinds.toString(), "download" in kinds && "upload" in kinds && "ping" in kinds)
        assertTrue(measured.toString(), "101 true" in measured && "100 true" in measured)
        assertEquals(measured.toString(), 1, measured.count { it == "available 127.0.0.1:${base.substringAfterLast(':')}/transport/ping" })
    }

    // With a reference host and a reference IP configured, the ping listener hears that the test
    // finished once, after both pings, not once per ping.
    @Test
    fun referencePingListenerIsToldFinishedOnce() = runBlocking {
        val json = JSONObject(URL("http://127.0.0.1:${qos.start(0)}/uxzoom/1/service/transport?v=3&svcid=radio&cid=c&eid=e").readText())
        val config = TransportTestConfigParser.parseTransportTest(json)!!
        val pings = Collections.synchronizedList(mutableListOf<PingTestResult?>())
        val finished = Collections.synchronizedList(mutableListOf<List<PingTestResult>>())

        VigoTransportTest.ipTestOfRefferenceHost(config.ping!!, listener = object : PingTestListener {
            override fun onResult(result: PingTestResult?) {
                pings.add(result)
            }

            override fun onFinished(results: List<PingTestResult>) {
                finished.add(results.toList())
            }
        })

        assertEquals(2, pings.size)
        assertEquals(finished.toString(), 1, finished.size)
    }

    // A single measurement of the two pings, as a trigger starts it, reports that it finished.
    @Test
    fun singleMeasurementOfThePingsFinishes() {
        val json = JSONObject(URL("http://127.0.0.1:${qos.start(0)}/uxzoom/1/service/transport?v=3&svcid=radio&cid=c&eid=e").readText())
        val config = TransportTestConfigParser.parseTransportTest(json.put("test", TestType.PING_TEST_OF_SERVICE_HOST.id or TestType.PING_TEST_OF_REFERENCE_HOST.id))!!
        val finished = CountDownLatch(1)
        VigoTransportTest.setReporter(reporter)
        DnsResolver.listener = reporter

        TransportTestExecutor.startSingleMeasurement(RuntimeEnvironment.getApplication(), config) { finished.countDown() }

        assertTrue(finished.await(60, TimeUnit.SECONDS))
    }

    // A single measurement of tests that can't run (DNS on a network type that its config
    // disables, bandwidth without its config section) reports that it finished too.
    @Test
    fun singleMeasurementOfTestsThatCantRunFinishes() {
        val json = JSONObject(URL("http://127.0.0.1:${qos.start(0)}/uxzoom/1/service/transport?v=3&svcid=radio&cid=c&eid=e").readText())
        json.getJSONObject("dns").put("disabled_technologies", JSONArray(listOf("UNKNOWN", "WIFI", "ETHERNET", "2G", "3G", "4G", "5G")))
        val parsed = TransportTestConfigParser.parseTransportTest(json.put("test", TestType.DNS_TEST.id or TestType.BANDWIDTH.id))!!
        val config = TransportTestConfig(parsed.test, parsed.ttl, parsed.autoLaunch, parsed.autoLaunchInterval, parsed.autoLaunchLifetime,
            parsed.sessionInactiveLifetime, parsed.heartbeat, parsed.activeTrigger, parsed.inactiveTrigger, parsed.dns, null, parsed.ping, null, null, null)
        val finished = CountDownLatch(1)

        TransportTestExecutor.startSingleMeasurement(RuntimeEnvironment.getApplication(), config) { finished.countDown() }

        assertTrue(finished.await(60, TimeUnit.SECONDS))
    }

    // A changed config replaces the loops of the one before: after a config with no tests the
    // reference-host ping loop stops.
    @Test
    fun changedConfigStopsTheLoopsOfTheOneBefore() {
        val json = JSONObject(URL("http://127.0.0.1:${qos.start(0)}/uxzoom/1/service/transport?v=3&svcid=radio&cid=c&eid=e").readText())
        json.getJSONObject("ping").put("active_app_timeout", 100).put("inactive_app_timeout", 100)
            .put("reference_ip_tp", JSONArray()).put("reference_host_tp", JSONArray())
        val configs = MutableStateFlow(TransportTestConfigParser.parseTransportTest(JSONObject(json.toString()).put("test", TestType.PING_TEST_OF_REFERENCE_HOST.id))!!)
        val pings = { qos.transportRequests().count { it.kind == "ping" } }
        TransportTestExecutor.start(RuntimeEnvironment.getApplication(), configs)
        try {
            val deadline = System.currentTimeMillis() + 30_000
            while (pings() < 2 && System.currentTimeMillis() < deadline) Thread.sleep(50)
            assertTrue(pings() >= 2)

            configs.value = TransportTestConfigParser.parseTransportTest(json.put("test", 0))!!
            Thread.sleep(2000)
            val stopped = pings()
            Thread.sleep(2000)
            assertEquals(stopped, pings())
        } finally {
            TransportTestExecutor.stop()
        }
    }
}
