/*
 * Measures download bandwidth by running several parallel coroutines that fetch the URL over and
 * over and add the bytes they receive to one shared AtomicLong. dlMultithreadMeasure starts the
 * workers and then races three outcomes: all workers finishing, a timeout watcher, and an optional
 * speed-plato watcher. The first of these to complete becomes the TestOutcome. Meanwhile a
 * reporter samples the shared counter every 200 ms and hands a smoothed bits-per-second value to
 * the caller. Once the race is decided, every job and the worker scope are cancelled, and
 * buildResult turns the outcome and the byte total into a BandwidthResult.
 */
package bandwidth.multithread

import com.velvinex.commontestlib.bandwidth.BandwidthResult
import com.velvinex.commontestlib.bandwidth.BandwidthTesterMp.SpeedPlatoWatcherConfig
import io.ktor.client.HttpClient
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.yield
import util.Clock
import logging.Logger

internal fun Long.formatSpeed(): String {
    // Places the decimal point three digits from the right, so 12345 becomes "12.345".
    return "${this / 1000}.${(this % 1000).toString().padStart(3, '0')}"
}

suspend fun dlMultithreadMeasure(
    httpClient: HttpClient,
    url: String,
    startTimeout: Int,
    startThreshold: Int,
    stopTimeoutMills: Int,
    maxRequestSizeBytes: Int,
    threadsAmount: Int,
    speedPlatoWatcherConfig: SpeedPlatoWatcherConfig,
    unlimitedSizeMode: Boolean,
    onSpeedChanged: (Long) -> Unit
): BandwidthResult {
    // The workers run in their own scope rather than as children of the coroutineScope below, so
    // nothing cancels them automatically; they are cancelled by hand after the select and again in
    // finally.
    val dlThreadsScope = CoroutineScope(Dispatchers.IO.limitedParallelism(threadsAmount))
    Logger.log("MT DL: start for: $url maxChunk=$maxRequestSizeBytes stopTimeout=$stopTimeoutMills")
    val allDownloadedBytes = AtomicLong(0L)
    val startTimeMills = Clock.now()
    val requests = mutableListOf<Deferred<Boolean>>()
    repeat(threadsAmount) { threadIndex ->
        val threadId = threadIndex + 1
        var requestCounter = 0
        requests += dlThreadsScope.async {
            // stagger the start of the threads
            delay(threadIndex * 300L)
            yield()
            var consecutiveFailures = 0
            var anySuccess = false
            // Without unlimitedSizeMode, a worker returns true after its first successful request.
            // With it, the worker keeps requesting. In both modes, three failures in a row end the
            // loop, and the worker then returns whether any request succeeded.
            while (true) {
                requestCounter++
                Logger.log("MT DL: Thread $threadId, request $requestCounter start")
                // Byte counts reported by the callback are added to the shared total, which the
                // reporter, the timeout watcher and buildResult all read.
                val result = downloadRequest(requestCounter, threadId, httpClient, url, maxRequestSizeBytes) {
                    allDownloadedBytes.addAndGet(it.toLong())
                }
                if (result) {
                    if (!unlimitedSizeMode) {
                        return@async true
                    }
                    consecutiveFailures = 0
                    anySuccess = true
                } else {
                    consecutiveFailures++
                    if (consecutiveFailures >= 3) {
                        Logger.log("MT DL: Thread $threadId giving up after $consecutiveFailures consecutive failures")
                        break
                    }
                    delay(500L)
                }
                yield()
                Logger.log("MT DL: Thread $threadId, request $requestCounter done, success=$result")
                yield()
            }
            anySuccess
        }
    }
    return try { coroutineScope {
        val requestsJob = async {
            // True if at least one worker had a successful request.
            val results = requests.awaitAll()
            results.any { it }
        }
        var speedWatcher: SpeedWatcherDelegate? = null
        var speedPlatoJob: Deferred<Unit>? = null
        if (speedPlatoWatcherConfig is SpeedPlatoWatcherConfig.Enabled) {
            // Each speed reported below is also forwarded to the returned watcher through
            // speedWatcher.
            val (spJob, spWatcher) = startSpeedPlatoWatcher(speedPlatoWatcherConfig.startDelay, 1000, 200)
            speedPlatoJob = spJob
            speedWatcher = spWatcher
        }
        val speedReporterJob = startDlSpeedReporter(allDownloadedBytes) { speed ->
            onSpeedChanged(speed)
            speedWatcher?.onSpeedChanged?.invoke(speed)
        }
        val timeoutsJob = startDlTimeoutsWatcher(stopTimeoutMills, startTimeout, allDownloadedBytes, startThreshold)

        // When speed-plato watching is disabled, speedPlatoJob is null and its clause is never
        // registered, so only the workers and the timeouts can end the test.
        val testFinishReason = select {
            speedPlatoJob?.onAwait {
                TestOutcome.SuccessBySpeedPlato
            }
            requestsJob.onAwait {
                if (it) TestOutcome.Success else TestOutcome.RequestException
            }
            timeoutsJob.onAwait { it }
        }
        // The reporter loops forever and the watchers may still be delaying, so coroutineScope
        // would never return unless every job is cancelled here.
        dlThreadsScope.cancel()
        requestsJob.cancel()
        speedReporterJob.cancel()
        speedPlatoJob?.cancel()
        timeoutsJob.cancel()
        // Measured from before the workers were launched, so the stagger delays are included.
        val testDurationMills = (Clock.now() - startTimeMills).toInt()
        buildResult(testFinishReason, allDownloadedBytes, testDurationMills)
    }
    } finally {
        dlThreadsScope.cancel()
    }
}

private fun CoroutineScope.buildResult(
    testFinishReason: TestOutcome,
    allDownloadedBytes: AtomicLong,
    testDurationMills: Int
): BandwidthResult = when (testFinishReason) {
    // Reaching the stop timeout counts as a finished measurement, not a failure.
    TestOutcome.Success, TestOutcome.StopTimeoutException, TestOutcome.SuccessBySpeedPlato -> {
        // For example, 5,000,000 bytes over 2500 ms gives 5,000,000 / 2.5 = 2,000,000 bytes per
        // second.
        val speedBytesPerSec = runCatching { (allDownloadedBytes.get() / (testDurationMills / 1000f)).toInt() }.getOrDefault(0)
        Logger.log("MT DL: SUCCESS $testFinishReason\ndlTimeMills=$testDurationMills\ndownloadedBytes=${allDownloadedBytes.get()}\nspeedBytesPerSec=$speedBytesPerSec")
        BandwidthResult.Success(
            testDurationMills,
            speedBytesPerSec,
            allDownloadedBytes.get(),
        )
    }

    TestOutcome.StartTimeoutException, TestOutcome.RequestException -> {
        Logger.log("MT DL: FAIL $testFinishReason\ndlTimeMills=$testDurationMills\ndownloadedBytes=${allDownloadedBytes.get()}")
        BandwidthResult.Failure
    }
}

/**
 * Every 200 ms, computes the byte rate since the previous sample. Intervals under 1000 bytes/s are
 * dropped, and they leave the smoothed value unchanged. Other samples are smoothed, and the
 * largest of the last three smoothed values is reported in bits per second.
 */
private fun CoroutineScope.startDlSpeedReporter(
    allDownloadedBytes: AtomicLong,
    onSpeedChanged: (Long) -> Unit
): Deferred<Unit> = async {
    val maxAmount = 3
    val markSpeedQueue = ArrayDeque<Long>(maxAmount) // << save only some last values
    var prevDownloadedBytes = allDownloadedBytes.get()
    val startTime = Clock.now()
    var prevTimeMills = startTime
    var prevSmoothedSpeed = 0.0
    while (true) {
        ensureActive()
        delay(200L)
        val nowTimeMills = Clock.now()
        val downloadedBytes = allDownloadedBytes.get()
        val totalDownloaded = downloadedBytes - prevDownloadedBytes
        val dlTime = nowTimeMills - prevTimeMills

        if (dlTime > 0) {
            val rawBytesPerSec = totalDownloaded.toDouble() / dlTime * 1000.0
            if (rawBytesPerSec < 1000.0) { // < 8 kbps
                prevTimeMills = nowTimeMills
                prevDownloadedBytes = downloadedBytes
                continue
            }

            // The first kept sample seeds the average. After that, each sample moves it a quarter
            // of the way: previous 1,000,000 and raw 2,000,000 give 1,250,000, which is reported
            // as 10,000,000 bits/s and logged as "10.000".
            val bytesPerSec = if (prevSmoothedSpeed == 0.0) {
                rawBytesPerSec
            } else {
                prevSmoothedSpeed + 0.25 * (rawBytesPerSec - prevSmoothedSpeed)
            }
            prevSmoothedSpeed = bytesPerSec

            markSpeedQueue.addLast(bytesPerSec.toLong())
            if (markSpeedQueue.size > maxAmount) {
                markSpeedQueue.removeFirst()
            }
            markSpeedQueue.maxOrNull()?.let {
                val bitSpeed = it * 8
                onSpeedChanged(bitSpeed)
                // log speed (in mbit/s):
                Logger.log("MT DL: speed: ${(bitSpeed / 1000).formatSpeed()} mbit/s")
                ensureActive()
            }
        }
        prevTimeMills = nowTimeMills
        prevDownloadedBytes = downloadedBytes
    }
}

/**
 * Reaching the stop timeout always yields StopTimeoutException. At startTimeout ms, bytes times 8
 * divided by milliseconds gives kbit/s; for example, 250,000 bytes after 2000 ms gives 1000. If
 * that is below startThreshold, the test ends with StartTimeoutException. Otherwise the watcher
 * waits for the stop timeout.
 */
private fun CoroutineScope.startDlTimeoutsWatcher(
    stopTimeoutMills: Int,
    startTimeout: Int,
    allDownloadedBytes: AtomicLong,
    startThreshold: Int
): Deferred<TestOutcome> = async {
    coroutineScope {
        val stopTimeoutJob = async {
            delay(stopTimeoutMills.toLong())
            TestOutcome.StopTimeoutException
        }
        val startDelayJob = async {
            delay(startTimeout.toLong())
            val downloadedBits = allDownloadedBytes.get() * 8 / startTimeout
            if (downloadedBits < startThreshold) TestOutcome.StartTimeoutException else null
        }
        select {
            stopTimeoutJob.onAwait {
                // The stop timeout fired first, so the start check no longer matters.
                startDelayJob.cancel()
                it
            }
            startDelayJob.onAwait {
                if (it != null) {
                    stopTimeoutJob.cancel()
                    it
                } else {
                    stopTimeoutJob.await()
                }
            }
        }
    }
}
