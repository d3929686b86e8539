/*
 * Reads the transport-test config once and turns its auto-launch settings into one periodic
 * WorkManager job that runs BackgroundLaunchWorker, and can cancel that job again.
 * getConfigAndScheduleBackgroundWork collects the repository flow on Dispatchers.Default, hands
 * the first config to scheduleWork, then cancels its own scope so later emissions are ignored.
 * scheduleWork clamps the interval and lifetime, passes the lifetime to the worker as input data,
 * clears old work by unique name and by tag, and enqueues fresh work. cancelWork removes work
 * under the same two identifiers.
 */
package vigo.sdk

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.transport.test.TransportTestConfig
import com.velvinex.domain.Logger
import com.velvinex.transporttest.TransportTestConfigRepository
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

object BackgroundLauncherScheduler {

    fun getConfigAndScheduleBackgroundWork(context: Context?) {
        // The scope is not tied to any lifecycle; the cancel() inside collect is what ends it
        // after the first config.
        CoroutineScope(Dispatchers.Default).launch {
            TransportTestConfigRepository.getConfigFlow(true).collect {
                scheduleWork(context, it)
                cancel()
            }
        }
    }

    fun scheduleWork(context: Context?, config: TransportTestConfig) {
        val isEnabled = config.autoLaunch
        Logger.log("Schedule Background Worker enabled: $isEnabled")
        // A missing context or a disabled flag returns early without cancelling work that is
        // already scheduled.
        if (context == null || !isEnabled) {
            return
        }
        val MIN_INTERVAL = 15 * 60 * 1000L // 15 минут
        val DEFAULT_INTERVAL = 15 * 60 * 1000L // Установим такой же по умолчанию
        // Periodic work needs at least 15 minutes: a configured 300000 ms becomes 900000, null
        // becomes 900000, and 3600000 stays.
        val interval = maxOf(config.autoLaunchInterval ?: DEFAULT_INTERVAL, MIN_INTERVAL)
        val MAX_LIFETIME = 5 * 60 * 1000
        // Lifetime is capped at 5 minutes (600000 becomes 300000), but there is no lower bound, so
        // zero or negative values pass through.
        val lifetime = minOf(config.autoLaunchLifetime, MAX_LIFETIME.toLong())
        Logger.log("Schedule Background Worker for interval: $interval")
        val data = Data.Builder()
            .putLong("maxLifetimeMills", lifetime)
            .build()
        WorkManager.getInstance(context)
            .apply {
                val workRequest =
                    PeriodicWorkRequest.Builder(
                        BackgroundLaunchWorker::class.java,
                        interval,
                        TimeUnit.MILLISECONDS
                    )
                        .addTag("BackgroundLaunchWorker")
                        .setInputData(data)
                        .build()

                // Clearing both the unique name and the tag also removes tagged work that was
                // enqueued under some other name.
                cancelUniqueWork("vigoTest")
                cancelAllWorkByTag("BackgroundLaunchWorker")
                enqueueUniquePeriodicWork(
                    "vigoTest",
                    ExistingPeriodicWorkPolicy.REPLACE,
                    workRequest
                )
            }
    }

    fun cancelWork(context: Context?) {
        if (context != null) {
            Logger.log("Cancel Background Worker")
            WorkManager.getInstance(context).apply {
                // Each cancel is wrapped separately, so a failure in the first still lets the
                // second run.
                runCatching { cancelUniqueWork("vigoTest") }
                runCatching { cancelAllWorkByTag("BackgroundLaunchWorker") }
            }
        }
    }
}
