/*
 * Tallies a measurement count with its total time, merging like deltas and writing both as a
 * request buffer.
 */
package com.velvinex.domain

internal data class MeasurementTimeStats(
  private var counter: Int = 0,
  private var time: Int = 0
) : Request.MeasurementDelta {

  override fun accumulate(delta: Request.MeasurementDelta?) {
    (delta as? MeasurementTimeStats)?.apply {
      this@MeasurementTimeStats.counter += counter
      this@MeasurementTimeStats.time += time
    }
  }

  override fun getBuffer(): CallRequest {
    // Counter goes first, then time, so the field order in the buffer is fixed.
    return CallRequest.create().apply {
      writeInt(counter)
      writeInt(time)
    }
  }

  override fun toString(): String {
    return "MeasurementTimeStats(counter=$counter, time=$time)"
  }
}
