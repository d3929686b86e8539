/*
 * Measures download bandwidth and then upload bandwidth against every configured host, one host at
 * a time, and returns statistics for each host. measure first builds a map from each distinct host
 * to an empty result and waits cfg.delayMs. It then calls dlMultithreadMeasure for every download
 * host and ulMultithreadMeasure for every upload host, adding each outcome into that host's stats.
 * All calls share one HttpClient owned by the tester. The optional BandwidthCallback gets each
 * speed sample during each phase, the download speeds after the download phase, both lists after
 * upload, and then onComplete.
 */
package com.velvinex.commontestlib.bandwidth

import bandwidth.multithread.dlMultithreadMeasure
import bandwidth.multithread.ulMultithreadMeasure
import com.velvinex.domain.Logger
import common.MeasureConfig
import io.ktor.client.HttpClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/**
 * Holds one HttpClient for its lifetime, so repeated measure calls on the same instance reuse it.
 */
class BandwidthTesterMp {

    /**
     * category is 101 for a download host and 100 for an upload host; stats grows through add
     * calls during measure.
     */
    data class BandwidthTestResultMp(
        val category: Byte,
        val host: String,
        val stats: BandwidthStats
    )

    /**
     * Passed unchanged to both measuring functions; this class never reads startDelay itself.
     */
    sealed class SpeedPlatoWatcherConfig {
        data object Disabled : SpeedPlatoWatcherConfig()

        data class Enabled(
            val startDelay: Int,
        ) : SpeedPlatoWatcherConfig()
    }

    /**
     * When null, measure uses 4 MiB as the max chunk for both directions and 32 KiB as the upload
     * min chunk.
     */
    data class BandwidthMeasureConnectionParamsMp(
        val ulMinChunkBytes: Int,
        val dlMinChunkBytes: Int,
        val ulMaxChunkBytes: Int,
        val dlMaxChunkBytes: Int,
        val ulChunkedStreamingModeBytes: Int
    )

    private val httpClient: HttpClient = HttpClient(
        HttpClientHolder.engine,
    ) { }

    suspend fun measure(
        cfg: MeasureConfig,
        addDelayBetweenMeasurements: Boolean,
        customData: BandwidthMeasureConnectionParamsMp?,
        multithreadDlEnabled: Boolean,
        unlimitedSizeMode: Boolean,
        multithreadUlEnabled: Boolean,
        speedPlatoWatcherConfig: SpeedPlatoWatcherConfig,
        listener: BandwidthCallback?
    ): List<BandwidthTestResultMp> {

        // Primary and secondary lists are joined here; distinct() in the loops below removes
        // repeats, so each host is measured once per direction.
        val mainAndAltHostList = cfg.dlHostsPrimary + cfg.dlHostsSecondary

        val mainAndAltUlHostList = cfg.ulHostsPrimary + cfg.ulHostsSecondary

        val mainAndAltDlExtraHostList = cfg.dlExtraHosts + cfg.dlExtraHostsB
        val mainAndAltUlExtraHostList = cfg.ulExtraHosts + cfg.ulExtraHostsB

        // mutableMapOf keeps insertion order, so the returned list has download hosts first in
        // config order, then hosts that appear only in upload lists.
        val bandwidthTestResultMap = mutableMapOf<String, BandwidthTestResultMp>()

        for (dlMainHost in (mainAndAltHostList + mainAndAltDlExtraHostList).distinct()) {
            bandwidthTestResultMap[dlMainHost] = BandwidthTestResultMp(
                category = 101,
                host = dlMainHost,
                stats = BandwidthStats(),
            )
        }

        // A host in both download and upload lists is replaced here by a category 100 entry with
        // fresh stats, and it keeps its earlier position; its download and upload results then
        // both land in that one entry.
        for (ulMainHost in (mainAndAltUlHostList + mainAndAltUlExtraHostList).distinct()) {
            bandwidthTestResultMap[ulMainHost] = BandwidthTestResultMp(
                category = 100,
                host = ulMainHost,
                stats = BandwidthStats(),
            )
        }

        // Waits before any traffic; when addDelayBetweenMeasurements is true, the same delay is
        // repeated before the upload phase.
        delay(cfg.delayMs)

        var result: BandwidthResult

        var dlFailed = 0
        var dlMillis = 0
        var downloadUrlBytes = 0.toLong()

        // Collects every speed sample from all download hosts in arrival order, not per host.
        val dlSpeedList = mutableListOf<Long>()

        for (dlUrl in (mainAndAltHostList + mainAndAltDlExtraHostList).distinct()) {
            try {
                // threadsAmount is MAX_DL_THREADS (3) when multithreadDlEnabled is true, otherwise
                // 1; onSpeedChanged both records each sample and forwards it to the listener.
                result = dlMultithreadMeasure(
                    httpClient = httpClient,
                    url = dlUrl,
                    startTimeout = cfg.dlCount,
                    startThreshold = cfg.dlPasses,
                    stopTimeoutMills = cfg.timeoutMs,
                    maxRequestSizeBytes = customData?.dlMaxChunkBytes ?: (4 * 1024 * 1024),
                    threadsAmount = if (multithreadDlEnabled) MAX_DL_THREADS else 1,
                    speedPlatoWatcherConfig = speedPlatoWatcherConfig,
                    unlimitedSizeMode = unlimitedSizeMode,
                    onSpeedChanged = { speedBytesPerSec ->
                        dlSpeedList.add(speedBytesPerSec)
                        listener?.onDownloadSpeed(speedBytesPerSec)
                    }
                )

                // A Failure counts as 1 and any other result as 0; only a Success supplies bytes
                // and time, and any other result adds zero for both.
                dlFailed = if (result is BandwidthResult.Failure) {
                    1
                } else {
                    0
                }

                downloadUrlBytes = if (result is BandwidthResult.Success) {
                    result.transferedBytesCounter
                } else {
                    0L
                }

                dlMillis = if (result is BandwidthResult.Success) {
                    result.timeMills
                } else {
                    0
                }

                // Example: a Success of 10_000_000 bytes in 2000 ms adds counter 1, failed 0,
                // bytes 10_000_000 and time 2000 to the host's stats, while a Failure adds counter
                // 1, failed 1, bytes 0 and time 0.
                bandwidthTestResultMap[dlUrl]?.stats?.add(
                    BandwidthStats(
                        measurementCounter = 1,
                        measurementDownloadFailedCounter = dlFailed,
                        measurementDownloadBytes = downloadUrlBytes,
                        measurementDownloadTime = dlMillis
                    )
                )
            } catch (e: Throwable) {
                // Rethrowing cancellation means cancelling the calling coroutine ends the whole
                // measurement, instead of being logged and skipped like other errors.
                if (e is CancellationException) throw e
                // A throw other than cancellation skips only this host, and the loop goes on. That
                // host's entry keeps the empty BandwidthStats() it was created with.
                Logger.log("Bandwidth DL measure error: $e")
            }
        }

        // Sent once, after every download host has finished or thrown, even when the list is
        // empty.
        listener?.onDownloadSpeeds(dlSpeedList)

        var ulFailed = 0
        var ulMillis = 0
        var uploadUrlBytes = 0.toLong()

        val ulSpeedList = mutableListOf<Long>()

        if (addDelayBetweenMeasurements) {
            delay(cfg.delayMs)
        }

        // Follows the same per-host flow as the download loop but fills the upload fields of
        // BandwidthStats; cfg.ulPasses is the upload file size, and startTimeout and
        // startThreshold come from cfg.dlCount and cfg.dlPasses, as in the download call.
        for (ulUrl in (mainAndAltUlHostList + mainAndAltUlExtraHostList).distinct()) {
            try {
                result = ulMultithreadMeasure(
                    httpClient = httpClient,
                    url = ulUrl,
                    uploadFileSizeBytes = cfg.ulPasses,
                    startTimeout = cfg.dlCount,
                    startThreshold = cfg.dlPasses,
                    stopTimeoutMills = cfg.timeoutMs,

                    minRequestSizeBytes = customData?.ulMinChunkBytes ?: (32 * 1024),
                    maxRequestSizeBytes = customData?.ulMaxChunkBytes ?: (4 * 1024 * 1024),

                    threadsAmount = if (multithreadUlEnabled) MAX_UL_THREADS else 1,

                    unlimitedSizeMode = unlimitedSizeMode,

                    speedPlatoWatcherConfig = speedPlatoWatcherConfig,

                    onSpeedChanged = { speedBytesPerSec ->
                        ulSpeedList.add(speedBytesPerSec)
                        listener?.onUploadSpeed(speedBytesPerSec)
                    }
                )

                ulFailed = if (result is BandwidthResult.Failure) {
                    1
                } else {
                    0
                }

                uploadUrlBytes = if (result is BandwidthResult.Success) {
                    result.transferedBytesCounter
                } else {
                    0L
                }

                ulMillis = if (result is BandwidthResult.Success) {
                    result.timeMills
                } else {
                    0
                }

                bandwidthTestResultMap[ulUrl]?.stats?.add(
                    BandwidthStats(
                        measurementCounter = 1,
                        measurementUploadFailedCounter = ulFailed,
                        measurementUploadBytes = uploadUrlBytes,
                        measurementUploadTime = ulMillis
                    )
                )
            } catch (e: Throwable) {
                // As in the download loop, any other throw skips only this host and leaves its
                // upload fields untouched.
                if (e is CancellationException) throw e
                Logger.log("Bandwidth UL measure error: $e")
            }
        }

        // onSpeeds gets both full sample lists, then onComplete fires last; neither is called if a
        // cancellation was rethrown.
        listener?.onSpeeds(dlSpeedList, ulSpeedList)

        listener?.onComplete()

        // Holds one entry per distinct host across both directions.
        return bandwidthTestResultMap.values.toList()
    }

    companion object {
        // Thread counts used when multithreaded measuring is enabled
        private const val MAX_DL_THREADS = 3
        private const val MAX_UL_THREADS = 3
    }
}
