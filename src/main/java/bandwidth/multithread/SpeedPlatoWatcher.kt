/*
 * Ends a coroutine once the reported speed stops changing. Speeds given to the returned
 * SpeedWatcherDelegate go through sendSpeed into a channel that only the async watcher reads. The
 * watcher compares the average of an older window of samples with a newer one and returns when the
 * two stay close.
 */
package bandwidth.multithread

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import logging.Logger

fun CoroutineScope.startSpeedPlatoWatcher(
    startDelay: Int,
    measurementWindowMills: Int,
    checkIntervalMills: Int
): Pair<Deferred<Unit>, SpeedWatcherDelegate> {
    // Rendezvous channel: trySend succeeds only while the watcher is suspended waiting, so samples
    // sent during the start delay or while it is busy are dropped.
    val speedChannel = Channel<Long>()
    val job = this.async {
        // Both windows hold window/interval samples, for example 3000/1000 = 3. An interval of
        // zero throws ArithmeticException.
        val historyCount = measurementWindowMills / checkIntervalMills
        val compareCount = measurementWindowMills / checkIntervalMills
        val speedHistory = ArrayDeque<Long>(historyCount)
        val currentCompareSpeed = ArrayDeque<Long>(compareCount)

        // For example, startDelay 10000 with a window of 3000 waits 7000 ms; a negative result
        // returns at once.
        delay(startDelay - measurementWindowMills.toLong())
        var plateoTick = 0
        var ticksCount = 0

        for (speed in speedChannel) {
            ticksCount++
            if (ticksCount > historyCount) {
                currentCompareSpeed.addLast(speed)
                if (currentCompareSpeed.size > compareCount) {
                    val speedToHistory = currentCompareSpeed.removeFirst()
                    speedHistory.addLast(speedToHistory)
                }
            } else {
                speedHistory.addLast(speed)
            }
            if (speedHistory.size > historyCount) {
                speedHistory.removeFirst()
            }
            // With 3 and 3, the first comparison happens on the sixth sample.
            if (ticksCount < (historyCount + compareCount)) {
                Logger.log("Skip $ticksCount/${historyCount + compareCount}")
                continue
            }
            val averageHistorySpeed = speedHistory.average()
            val averageCurrentSpeed = currentCompareSpeed.average()
            // Relative difference between the history average and the current average
            val percent = if (averageHistorySpeed > averageCurrentSpeed) {
                // For example, a history average of 100 against a current 95 gives 0.05, and
                // against 120 gives 0.2.
                1 - averageCurrentSpeed / averageHistorySpeed
            } else {
                averageCurrentSpeed / averageHistorySpeed - 1
            }
            Logger.log(
                "averageHistorySpeed: $averageHistorySpeed " +
                        "currentSpeed: ${currentCompareSpeed.average()} " +
                        "percent: $percent\n " +
                        "${speedHistory.joinToString(",")} __ ${currentCompareSpeed.joinToString(",")}"
            )
            // compareCount consecutive changes under 10% complete the Deferred, and any larger
            // change resets the count.
            if (percent < 0.1f) {
                plateoTick++
                Logger.log("Tick $plateoTick/$compareCount")
                if (plateoTick >= compareCount) {
                    Logger.log("TEST STOPPED BY PLATO WATCHER")
                    return@async
                }
            } else {
                Logger.log("Tick = 0")
                plateoTick = 0
            }
        }
    }

    val speedWatcherDelegate = SpeedWatcherDelegate { speed ->
        sendSpeed(speedChannel, speed)
    }

    return Pair(job, speedWatcherDelegate)
}

/**
 * Hands the measured speeds to a running plateau watcher.
 */
class SpeedWatcherDelegate(val onSpeedChanged: (Long) -> Unit)

private fun sendSpeed(speedChannel: Channel<Long>, speed: Long) {
    speedChannel.trySend(speed)
}
