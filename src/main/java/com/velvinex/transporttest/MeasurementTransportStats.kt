/*
 * Implements Request.MeasurementDelta with seven integer measurement counters plus an averageTime
 * value. accumulate adds another instance's seven counters into this one. getBuffer writes those
 * same seven counters as ints into a new CallRequest in declaration order, so any reader must
 * expect that order. averageTime is held in the object but is neither summed nor written.
 */
package com.velvinex.transporttest

import com.velvinex.domain.CallRequest
import com.velvinex.domain.Request

data class MeasurementTransportStats(
    var measurementCounter: Int = 0,
    var measurementPacketCounter: Int = 0,
    var measurementRttCounter: Int = 0,
    var measurementRtt: Int = 0,
    var measurementJitterCounter: Int = 0,
    var measurementJitter: Int = 0,
    var measurementPacketLossCounter: Int = 0,
    var averageTime: Float = 0f
) : Request.MeasurementDelta {
    /**
     * Deltas of any other type, or null, are ignored. averageTime is left untouched, so after
     * merging it still holds this instance's own value.
     */
    override fun accumulate(delta: Request.MeasurementDelta?) {
        if (delta is MeasurementTransportStats) {
            measurementCounter += delta.measurementCounter
            measurementPacketCounter += delta.measurementPacketCounter
            measurementRttCounter += delta.measurementRttCounter
            measurementRtt += delta.measurementRtt
            measurementJitterCounter += delta.measurementJitterCounter
            measurementJitter += delta.measurementJitter
            measurementPacketLossCounter += delta.measurementPacketLossCounter
        }
    }

    /**
     * Each call builds a fresh buffer from the current totals, so changing the write order changes
     * the buffer layout.
     */
    override fun getBuffer(): CallRequest {
        val buffer = CallRequest.create()
        buffer.writeInt(measurementCounter)
        buffer.writeInt(measurementPacketCounter)
        buffer.writeInt(measurementRttCounter)
        buffer.writeInt(measurementRtt)
        buffer.writeInt(measurementJitterCounter)
        buffer.writeInt(measurementJitter)
        buffer.writeInt(measurementPacketLossCounter)
        return buffer
    }
}
