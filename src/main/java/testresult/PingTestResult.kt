package testresult

import com.velvinex.transporttest.MeasurementTransportStats

/**
 * One ping test of a reference host.
 */
data class PingTestResult(
    val host: String,
    val packetsTransmitted: Int,
    val packetLoss: Int,
    val rttAvg: Int,
    val jitter: Int
)

interface PingTestListener {
    /** Each ping as it ends; null when it gave no result. */
    fun onResult(result: PingTestResult?)

    fun onFinished(results: List<PingTestResult>)
}

fun toPingTestResult(stats: MeasurementTransportStats, host: String) = PingTestResult(
    host,
    stats.measurementPacketCounter,
    stats.measurementPacketLossCounter,
    stats.measurementRtt,
    stats.measurementJitter
)
