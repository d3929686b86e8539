package app.transport.test

import com.velvinex.commontestlib.bandwidth.BandwidthTesterMp
import com.velvinex.transporttest.BandwidthMeasureConnectionParams
import com.velvinex.transporttest.BandwidthTestResult
import common.MeasureConfig

/**
 * The config's bandwidth section as a measurement: the service URLs first, the reference ones as
 * the extra hosts; after start_delay, each URL measured with the config's start timeout and
 * threshold, upload size and stop timeout.
 */
fun mapBandwidthConfig(bandwidth: TransportTestConfig.Bandwidth) = MeasureConfig(
    dlHostsPrimary = bandwidth.dlServiceHostTp,
    dlHostsSecondary = bandwidth.dlServiceIpTp,
    ulHostsPrimary = bandwidth.ulServiceHostTp,
    ulHostsSecondary = bandwidth.ulServiceIpTp,
    dlExtraHosts = bandwidth.dlReferenceHostTp,
    dlExtraHostsB = bandwidth.dlReferenceIpTp,
    ulExtraHosts = bandwidth.ulReferenceHostTp,
    ulExtraHostsB = bandwidth.ulReferenceIpTp,
    delayMs = bandwidth.startDelay.toLong(),
    dlCount = bandwidth.startTimeout,
    dlPasses = bandwidth.startThreshold,
    ulPasses = bandwidth.ulMaxBytes,
    timeoutMs = bandwidth.stopTimeout
)

fun mapConnectionParams(params: BandwidthMeasureConnectionParams) = BandwidthTesterMp.BandwidthMeasureConnectionParamsMp(
    ulMinChunkBytes = params.ulMinChunkBytes,
    dlMinChunkBytes = params.dlMinChunkBytes,
    ulMaxChunkBytes = params.ulMaxChunkBytes,
    dlMaxChunkBytes = params.dlMaxChunkBytes,
    ulChunkedStreamingModeBytes = 0
)

internal fun mapBandwidthResult(result: BandwidthTesterMp.BandwidthTestResultMp) =
    BandwidthTestResult(result.category, result.host, TransportStats(result.stats))
