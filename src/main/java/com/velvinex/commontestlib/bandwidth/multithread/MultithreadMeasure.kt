package com.velvinex.commontestlib.bandwidth.multithread

import com.velvinex.commontestlib.bandwidth.BandwidthResult
import com.velvinex.commontestlib.bandwidth.BandwidthTesterMp.SpeedPlatoWatcherConfig
import io.ktor.client.HttpClient
import io.ktor.client.request.preparePost
import io.ktor.client.request.prepareGet
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.isSuccess
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Measures the download speed of one URL: warmUpPasses passes, each of `threads` parallel GETs
 * reading up to maxChunkBytes (the whole body in unlimitedSizeMode) within timeoutMs. The first
 * warmUpCount passes only warm the connection up; the others count. Each pass's speed (bytes per
 * second) goes to the listener; with the plateau watcher on, the passes stop once the speed stops
 * rising after its start delay.
 */
suspend fun dlMultithreadMeasure(
    httpClient: HttpClient,
    url: String,
    warmUpCount: Int,
    warmUpPasses: Int,
    timeoutMs: Long,
    maxChunkBytes: Int,
    multithreadDlEnabled: Int,
    speedPlatoWatcherConfig: SpeedPlatoWatcherConfig,
    unlimitedSizeMode: Boolean,
    listener: (Long) -> Unit
): BandwidthResult = measurePasses(warmUpCount, warmUpPasses, speedPlatoWatcherConfig, listener) {
    parallel(multithreadDlEnabled, timeoutMs) {
        httpClient.prepareGet(url).execute { response ->
            if (!response.status.isSuccess()) return@execute 0L
            val channel = response.bodyAsChannel()
            val buffer = ByteArray(64 * 1024)
            var read = 0L
            while (unlimitedSizeMode || read < maxChunkBytes) {
                val count = channel.readAvailable(buffer, 0, buffer.size)
                if (count < 0) break
                read += count
            }
            read
        }
    }
}

/**
 * Measures the upload speed of one URL: pass by pass, `threads` parallel POSTs of a chunk that
 * doubles from ulMinChunkBytes up to ulMaxChunkBytes (no upper bound in unlimitedSizeMode),
 * counted as in [dlMultithreadMeasure]. downloadFallbackWarmUpCount warm-up passes are used when
 * warmUpCount leaves none to count.
 */
suspend fun ulMultithreadMeasure(
    httpClient: HttpClient,
    url: String,
    warmUpPasses: Int,
    warmUpCount: Int,
    downloadFallbackWarmUpCount: Int,
    timeoutMs: Long,
    ulMinChunkBytes: Int,
    ulMaxChunkBytes: Int,
    ulMultithreadEnabled: Int,
    unlimitedSizeMode: Boolean,
    speedPlatoWatcherConfig: SpeedPlatoWatcherConfig,
    listener: (Long) -> Unit
): BandwidthResult {
    val warmUp = if (warmUpCount < warmUpPasses) warmUpCount else minOf(downloadFallbackWarmUpCount, warmUpPasses - 1)
    var chunk = maxOf(ulMinChunkBytes, 1)
    return measurePasses(warmUp, warmUpPasses, speedPlatoWatcherConfig, listener) {
        val body = ByteArray(chunk)
        chunk = if (unlimitedSizeMode) chunk * 2 else minOf(chunk * 2, maxOf(ulMaxChunkBytes, ulMinChunkBytes))
        parallel(ulMultithreadEnabled, timeoutMs) {
            httpClient.preparePost(url) { setBody(body) }.execute { response ->
                if (response.status.isSuccess()) body.size.toLong() else 0L
            }
        }
    }
}

/** One pass of [threads] parallel transfers: the bytes moved and the time it took. */
private suspend fun parallel(threads: Int, timeoutMs: Long, transfer: suspend () -> Long): Pair<Long, Long> {
    val start = System.nanoTime()
    val bytes = coroutineScope {
        (1..maxOf(threads, 1)).map {
            async { withTimeoutOrNull(timeoutMs) { runCatching { transfer() }.getOrDefault(0L) } ?: 0L }
        }.awaitAll().sum()
    }
    return bytes to maxOf((System.nanoTime() - start) / 1_000_000, 1L)
}

private suspend fun measurePasses(
    warmUpCount: Int,
    passes: Int,
    watcher: SpeedPlatoWatcherConfig,
    listener: (Long) -> Unit,
    pass: suspend () -> Pair<Long, Long>
): BandwidthResult {
    var bytes = 0L
    var millis = 0L
    var lastSpeed = -1L
    for (index in 0 until maxOf(passes, 1)) {
        val (passBytes, passMillis) = pass()
        if (passBytes == 0L) continue
        val speed = passBytes * 1000 / passMillis
        listener(speed)
        if (index >= warmUpCount) {
            bytes += passBytes
            millis += passMillis
        }
        if (watcher is SpeedPlatoWatcherConfig.Enabled && index >= watcher.startDelay && speed <= lastSpeed) break
        lastSpeed = speed
    }
    if (bytes == 0L) return BandwidthResult.Failure
    return BandwidthResult.Success(millis.toInt(), (bytes * 1000 / millis).toInt(), bytes)
}
