/*
 * Measures upload bandwidth by running several concurrent upload loops that draw on one shared
 * byte budget, then racing them against timeouts and an optional speed-plateau watcher.
 * ulMultithreadMeasure launches the loops on a scope limited to threadsAmount parallelism, and
 * each loop adds to a shared AtomicLong of uploaded bytes. A reporter samples that counter every
 * 200 ms and feeds its speeds to the caller and to the plateau watcher, while the timeouts watcher
 * reads the counter at the start deadline. The first job to finish picks a TestOutcome, then every
 * job is cancelled and buildResult turns the outcome and byte count into a BandwidthResult.
 */
package bandwidth.multithread

import com.velvinex.commontestlib.bandwidth.BandwidthResult
import com.velvinex.commontestlib.bandwidth.BandwidthTesterMp.SpeedPlatoWatcherConfig
import io.ktor.client.HttpClient
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.Job
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.yield
import util.Clock
import logging.Logger

/**
 * Runs until cancelled, turning counter growth into bytes per second, smoothing it, and reporting
 * the peak of the last three smoothed values times 8. Example: 50,000 bytes in 200 ms gives
 * 250,000; with lastSpeed 200,000 the smoothed value is 200,000 + 0.25 × 50,000 = 212,500,
 * reported as 1,700,000 if it is the window maximum.
 */
private fun CoroutineScope.startSpeedReporter(
    allUploadedBytes: AtomicLong,
    onSpeedChanged: (Long) -> Unit,
) = async {
    var lastUploadedBytes = allUploadedBytes.get()
    val lastSpeeds = ArrayDeque<Long>(3)
    var lastTimeMoment = Clock.now()
    val speedSamplesMaxSize: Int = 3
    var lastSpeed = 0.0
    val speedSmoothingFactor = 0.25F
    ensureActive()
    // The first wait sets up a 200 ms sampling interval before any speed is computed.
    delay(200)
    while (true) {
        val currentMoment = Clock.now()
        val currentUploadedBytes = allUploadedBytes.get()
        val uploadedBytesDelta = currentUploadedBytes - lastUploadedBytes
        val timeDelta = currentMoment - lastTimeMoment
        // Two samples taken at the same clock value would divide by zero, so such an interval is
        // skipped.
        if (timeDelta > 0L) {
            var speed = uploadedBytesDelta.toDouble() / timeDelta * 1_000
            // Speeds under 1,000 bytes per second are dropped without touching the window or
            // lastSpeed, and the baseline still advances below, so those bytes never count toward
            // a later sample.
            if (speed >= 1_000) {
                speed = if (lastSpeed != 0.0) {
                    lastSpeed + (speedSmoothingFactor * (speed - lastSpeed))
                } else {
                    speed
                }
                lastSpeeds.addLast(speed.toLong())
                if (lastSpeeds.size > speedSamplesMaxSize) {
                    lastSpeeds.removeFirst()
                }
                // Taking the maximum keeps one slow interval from pulling the reported figure down
                // while a faster sample is still in the three-value window.
                lastSpeeds.maxOrNull()?.let { maxSpeed ->
                    (maxSpeed * 8).let {
                        onSpeedChanged(it)
                        Logger.log("speed changed: ${(it / 1_000).formatSpeed()} mbit/s")
                        ensureActive()
                    }
                }
                lastSpeed = speed
            }
        }
        lastTimeMoment = currentMoment
        lastUploadedBytes = currentUploadedBytes
        ensureActive()
        delay(200)
    }
}

/**
 * Yields StartTimeoutException if too little data has gone out by startTimeout, otherwise
 * StopTimeoutException once stopTimeoutMills elapses.
 */
private fun CoroutineScope.startTimeoutsWatcher(
    stopTimeoutMills: Int,
    startTimeout: Int,
    allUploadedBytes: AtomicLong,
    startThreshold: Int,
) = async<TestOutcome> {
    coroutineScope {
        val stopTimeoutJob: Deferred<TestOutcome> = async {
            delay(stopTimeoutMills.toLong())
            TestOutcome.StopTimeoutException
        }
        val startDelayJob: Deferred<TestOutcome?> = async {
            delay(startTimeout.toLong())
            // The left side is bits per millisecond in integer math: 100,000 bytes after 2,000 ms
            // gives 800,000 / 2,000 = 400, which fails against a threshold of 500.
            if ((allUploadedBytes.get() * 8) / startTimeout < startThreshold) {
                TestOutcome.StartTimeoutException
            } else null
        }
        select {
            stopTimeoutJob.onAwait {
                startDelayJob.cancel()
                it
            }
            startDelayJob.onAwait {
                if (it != null) {
                    stopTimeoutJob.cancel()
                    it
                } else stopTimeoutJob.await()
            }
        }
    }
}

/**
 * Splits outcomes into successes, which report bytes per second over the whole test, and failures,
 * which carry no figures.
 */
private fun CoroutineScope.buildResult(
    testFinishReason: TestOutcome,
    allUploadedBytes: AtomicLong,
    testDurationMills: Int,
): BandwidthResult {
    return when (testFinishReason) {
        TestOutcome.SuccessBySpeedPlato,
        TestOutcome.StopTimeoutException,
        TestOutcome.Success -> {
            // Bytes divided by elapsed seconds: 5,000,000 bytes over 4,000 ms gives 1,250,000.
            val ulSpeedKbS = kotlin.runCatching {
                (allUploadedBytes.get() / (testDurationMills / 1_000F)).toInt()
            }.getOrDefault(0)
            Logger.log(
                """
                    SUCCESS $testFinishReason
                    ulTimeMills=$testDurationMills
                    uploadFileSizeBytes=${allUploadedBytes.get()}
                    speedKbS=$ulSpeedKbS
                """.trimIndent()
            )
            BandwidthResult.Success(
                timeMills = testDurationMills,
                speedBytes = ulSpeedKbS,
                transferedBytesCounter = allUploadedBytes.get(),
            )
        }

        // Failures log the byte count but return Failure with no data.
        TestOutcome.StartTimeoutException,
        TestOutcome.RequestException -> {
            Logger.log(
                """
                    FAIL $testFinishReason
                    ulTimeMills=$testDurationMills
                    uploadFileSizeBytes=${allUploadedBytes.get()}
                    
                """.trimIndent()
            )
            BandwidthResult.Failure
        }
    }
}

suspend fun ulMultithreadMeasure(
    httpClient: HttpClient,
    url: String,
    uploadFileSizeBytes: Int,
    startTimeout: Int,
    startThreshold: Int,
    stopTimeoutMills: Int,
    minRequestSizeBytes: Int,
    maxRequestSizeBytes: Int,
    threadsAmount: Int,
    unlimitedSizeMode: Boolean,
    speedPlatoWatcherConfig: SpeedPlatoWatcherConfig,
    onSpeedChanged: (Long) -> Unit,
): BandwidthResult = coroutineScope {
    // This scope's job is a child of coroutineScope, so cancellation of the caller reaches its
    // uploads; otherwise they keep running until it is cancelled below.
    val ulThreadsScope = CoroutineScope(Dispatchers.IO.limitedParallelism(threadsAmount) + Job(coroutineContext[Job]))

    Logger.log("MT UL: max request size: $maxRequestSizeBytes")
    Logger.log("MT UL: full size: $uploadFileSizeBytes")
    val allUploadedBytes = AtomicLong(0)

    val startTimeMills = Clock.now()
    // In limited mode each loop reserves its next chunk by subtracting it atomically here, so
    // loops never upload more than the budget between them.
    val leftBytesAmount = AtomicLong(uploadFileSizeBytes.toLong())

    val requests = java.util.ArrayList<Deferred<Boolean>>(threadsAmount)
    for (i in 0 until threadsAmount) {
        val requestCounter = Ref.IntRef()
        val localThreadCounter = i + 1
        requests.add(
            ulThreadsScope.async {
                // Loops start 300 ms apart: loop 1 at once, loop 3 after 600 ms.
                delay((localThreadCounter - 1) * 300L)
                var nextRequestSize: Long = minRequestSizeBytes.toLong()
                val requestsStatus = java.util.ArrayList<Boolean>()
                while (true) {
                    val currentLeftToUploadBytes =
                        if (unlimitedSizeMode) {
                            leftBytesAmount.get()
                        } else {
                            // Example: budget 1,000 and chunk 400 leaves 600, so 400 is sent;
                            // later 200 and chunk 400 gives -200, so the available 200 is sent and
                            // the loop stops after it.
                            leftBytesAmount.addAndGet(-nextRequestSize)
                        }
                    // Adding the reservation back gives what was left before it; zero or less
                    // means the budget was already spent.
                    val availableBytes = currentLeftToUploadBytes + nextRequestSize
                    // In unlimited mode the budget is never reduced, so with a positive size the
                    // loop runs until its scope is cancelled.
                    if (availableBytes <= 0L) break
                    val requestSizeBytes: Long =
                        if (availableBytes < nextRequestSize) availableBytes else nextRequestSize
                    Logger.log("Th/Rq: $localThreadCounter/${++requestCounter.element} start. Size: $requestSizeBytes")

                    val requestStartDuration = Clock.now()
                    yield()
                    val requestStatus = uploadRequest(
                        httpClient = httpClient,
                        url = url,
                        bytesAmount = requestSizeBytes.toInt(),
                        onBytesUploaded = { count ->
                            allUploadedBytes.addAndGet(count.toLong())
                        }
                    )
                    requestsStatus.add(requestStatus)
                    yield()
                    val requestEndDuration = Clock.now() - requestStartDuration
                    Logger.log("Th/Rq: $localThreadCounter/${requestCounter.element} end. Duration: $requestEndDuration")
                    // Ends the loop after the chunk that used up the budget.
                    if (currentLeftToUploadBytes <= 0L) break
                    // adapt the next request size to how long the last request took
                    nextRequestSize =
                        if (requestEndDuration <= 250) {
                            // Requests of 250 ms or less double the size, capped by the maximum
                            // and the remaining budget; 500 ms or more halve it down to the
                            // minimum; in between the size is kept but capped by what remains.
                            min(nextRequestSize * 2, min(maxRequestSizeBytes.toLong(), currentLeftToUploadBytes))
                        } else if (requestEndDuration >= 500L) {
                            max(minRequestSizeBytes.toLong(), nextRequestSize / 2)
                        } else {
                            min(nextRequestSize, currentLeftToUploadBytes)
                        }
                }

                // true if at least one request succeeded
                requestsStatus.any { it }
            }
        )
    }

    // True when any loop had at least one successful request, false when every loop had none.
    val requestsJob: Deferred<Boolean> = async { requests.awaitAll().any { value -> value } }

    // The delegate is set only when the plateau watcher is enabled; the reporter lambda reads it
    // at call time.
    val speedWatcherDelegateRef: Ref.ObjectRef<SpeedWatcherDelegate?> = Ref.ObjectRef()
    val speedPlatoJob: Deferred<Unit>? =
        when (speedPlatoWatcherConfig) {
            is SpeedPlatoWatcherConfig.Enabled -> {
                val (job, stableSpeedWatcherDelegate) =
                    startSpeedPlatoWatcher(
                        startDelay = speedPlatoWatcherConfig.startDelay,
                        measurementWindowMills = 1_000,
                        checkIntervalMills = 200,
                    )
                speedWatcherDelegateRef.element = stableSpeedWatcherDelegate
                job
            }

            else -> null
        }

    val speedReporterJob = startSpeedReporter(allUploadedBytes) { speed ->
        onSpeedChanged(speed)
        speedWatcherDelegateRef.element?.onSpeedChanged?.invoke(speed)
    }

    val timeoutsJob = startTimeoutsWatcher(
        stopTimeoutMills = stopTimeoutMills,
        startTimeout = startTimeout,
        allUploadedBytes = allUploadedBytes,
        startThreshold = startThreshold,
    )

    // The first finished job decides the outcome; a null plateau job adds no clause.
    val testFinishReason: TestOutcome = select {
        speedPlatoJob?.onAwait { TestOutcome.SuccessBySpeedPlato }
        requestsJob.onAwait {
            if (it) {
                TestOutcome.Success
            } else {
                TestOutcome.RequestException
            }
        }
        timeoutsJob.onAwait { it }
    }

    // coroutineScope waits for its children, so the endless reporter and any open-ended upload
    // loops must be cancelled or the function would never return.
    ulThreadsScope.cancel()
    requestsJob.cancel()
    speedPlatoJob?.cancel()
    speedReporterJob.cancel()
    timeoutsJob.cancel()
    // Duration runs from before the staggered starts to after the cancellation calls.
    buildResult(
        testFinishReason = testFinishReason,
        allUploadedBytes = allUploadedBytes,
        testDurationMills = (Clock.now() - startTimeMills).toInt()
    )
}
