/*
 * Tallies a measurement count that can merge other counters and be written out as a request
 * buffer.
 */
package com.velvinex.domain

internal data class MeasurementCounterStats(private var counter: Int = 0) : Request.MeasurementDelta {

  override fun accumulate(delta: Request.MeasurementDelta?) {
    (delta as? MeasurementCounterStats)?.apply {
      this@MeasurementCounterStats.counter += counter
    }
  }

  override fun getBuffer(): CallRequest {
    return CallRequest.create().apply {
      writeInt(counter)
    }
  }

  override fun toString(): String {
    return "MeasurementCounterStats(measurementCounter=$counter)"
  }
}
