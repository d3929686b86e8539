package app.transport.test

import com.velvinex.commontestlib.bandwidth.BandwidthStats
import com.velvinex.domain.CallRequest
import com.velvinex.domain.Request

/**
 * The bandwidth counters of one host as a report measurement.
 */
class TransportStats(val stats: BandwidthStats) : Request.MeasurementDelta {

    override fun accumulate(delta: Request.MeasurementDelta?) {
        if (delta is TransportStats) stats.add(delta.stats)
    }

    /** The seven counters in declaration order; byte counts as longs. */
    override fun getBuffer(): CallRequest = CallRequest.create()
        .writeInt(stats.measurementCounter)
        .writeInt(stats.measurementDownloadFailedCounter)
        .writeLong(stats.measurementDownloadBytes)
        .writeInt(stats.measurementDownloadTime)
        .writeInt(stats.measurementUploadFailedCounter)
        .writeLong(stats.measurementUploadBytes)
        .writeInt(stats.measurementUploadTime)

    override fun toString() = stats.toString()
}
