/*
 * Probes HTTP endpoints and reports, per host, round-trip times, jitter and loss as
 * HostAvailabilityResult values. measure seeds a FAIL result for each endpoint, then runs
 * measureRTT on groups of three at once, replacing each seed as its probe finishes and passing it
 * to the optional callback. measureRTT times GET requests under one overall timeout, mapping a
 * timeout to FAIL and any other escaped error to ERROR.
 */
package com.velvinex.commontestlib.availability

import com.velvinex.commontestlib.availability.Availability.ERROR
import com.velvinex.commontestlib.availability.Availability.FAIL
import com.velvinex.commontestlib.availability.Availability.SUCCESS
import com.velvinex.commontestlib.bandwidth.HttpClientHolder
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import kotlin.math.abs
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeout
import util.roundTo

class HttpPingMeasurerMp {

    val client: HttpClient = HttpClient(HttpClientHolder.engine) {}
    /**
     * With one attempt, rttList holds at most one value, so jitter is always 0 and packet loss is
     * 0.0 or 1.0.
     */
    private val attemptCount = 1
    private val intervalMs = 100L

    /**
     * Mean absolute difference of consecutive RTTs: for [100, 120, 110] it is (20 + 10) / 2 = 15,
     * with integer division truncating.
     */
    private fun calculateJitter(rttList: List<Long>): Long {
        if (rttList.size < 2) return 0

        var totalDifference = 0L
        for (i in 1 until rttList.size) {
            totalDifference += abs(rttList[i] - rttList[i - 1])
        }
        return totalDifference / (rttList.size - 1)
    }

    suspend fun measure(
        endpoints: List<String>,
        maxTimeout: Long,
        onEndpointResult: ((HostAvailabilityResult) -> Unit)? = null
    ): List<HostAvailabilityResult> {
        // Keyed by endpoint, so duplicate endpoints yield one result, and order follows first
        // appearance.
        val results = mutableMapOf<String, HostAvailabilityResult>()

        endpoints.forEach { endpoint ->
            results[endpoint] =
                HostAvailabilityResult(endpoint, FAIL, emptyList(), 0, 0, 100.0)
        }

        coroutineScope {
            // Endpoints are measured concurrently in batches of three.
            endpoints.chunked(3).forEach { batch ->
                batch.map { endpoint ->
                    async {
                        val result = measureRTT(endpoint, maxTimeout)
                        // The callback runs before ensureActive, so it can report a result that is
                        // then not stored if the scope was cancelled.
                        onEndpointResult?.invoke(result)
                        ensureActive()
                        results[endpoint] = result
                    }
                }.awaitAll()
            }
        }
        return results.values.toList()
    }


    private suspend fun measureRTT(endpoint: String, maxTimeout: Long): HostAvailabilityResult =
        coroutineScope {
            async {
                try {
                    // The timeout covers every attempt and its 100 ms pause, so maxTimeout must
                    // exceed request time plus 100 ms for a result to be kept.
                    withTimeout(maxTimeout) {
                        val rttList = mutableListOf<Long>()
                        var lossCount = 0
                        repeat(attemptCount) {
                            val startMark = System.currentTimeMillis()
                            try {
                                // A bare host name is requested over https.
                                val url = if (endpoint.startsWith("http")) endpoint else "https://$endpoint"
                                client.get(url)
                                val endMark = System.currentTimeMillis()
                                rttList += (endMark - startMark).milliseconds.inWholeMilliseconds
                            } catch (e: Exception) {
                                lossCount++
                            }
                            delay(intervalMs)
                        }

                        val jitter = calculateJitter(rttList)
                        // One failure out of one attempt gives 1.0.
                        val packetLoss = if (attemptCount > 0) (lossCount.toDouble() / attemptCount).roundTo(2) else 0.0

                        HostAvailabilityResult(
                            host = endpoint,
                            availability = if (rttList.isNotEmpty()) SUCCESS else ERROR,
                            rttList = rttList,
                            averageRtt = rttList.average().toLong(),
                            jitter = jitter,
                            packetLossRate = packetLoss
                        )
                    }
                } catch (e: Throwable) {
                    if (e is TimeoutCancellationException) {
                        HostAvailabilityResult(endpoint, FAIL, emptyList(), 0, 0, 100.0)
                    } else {
                        HostAvailabilityResult(endpoint, ERROR, emptyList(), 0, 0, 100.0)
                    }
                }
            }.await()
        }
}
