/*
 * Running totals of bandwidth measurements: counts, failures, bytes and time for download and
 * upload. Fields are mutable so one instance can gather deltas through add, and the data class
 * keeps value equality over all seven fields.
 */
package com.velvinex.commontestlib.bandwidth

data class BandwidthStats(
  var measurementCounter: Int = 0,
  var measurementDownloadFailedCounter: Int = 0,
  var measurementDownloadBytes: Long = 0,
  var measurementDownloadTime: Int = 0,
  var measurementUploadFailedCounter: Int = 0,
  var measurementUploadBytes: Long = 0,
  var measurementUploadTime: Int = 0
) {

  /**
   * Adds each field of delta into this one in place; delta is left unchanged, and the Int and Long
   * sums wrap silently on overflow.
   */
  fun add(delta: BandwidthStats) {
    measurementCounter += delta.measurementCounter
    measurementDownloadFailedCounter += delta.measurementDownloadFailedCounter
    measurementDownloadBytes += delta.measurementDownloadBytes
    measurementDownloadTime += delta.measurementDownloadTime
    measurementUploadFailedCounter += delta.measurementUploadFailedCounter
    measurementUploadBytes += delta.measurementUploadBytes
    measurementUploadTime += delta.measurementUploadTime
  }

  override fun toString(): String {
    // Printed label differs from the class name.
    return "VigoBandwidthMeasurementStatsMp(" +
        "measurementCounter=$measurementCounter, " +
        "measurementDownloadFailedCounter=$measurementDownloadFailedCounter, " +
        "measurementDownloadBytes=$measurementDownloadBytes, " +
        "measurementDownloadTime=$measurementDownloadTime, " +
        "measurementUploadFailedCounter=$measurementUploadFailedCounter, " +
        "measurementUploadBytes=$measurementUploadBytes, " +
        "measurementUploadTime=$measurementUploadTime)"
  }
}
