/*
 * Receives download and upload speeds, singly or as lists, and a completion signal.
 */
package com.velvinex.commontestlib.bandwidth

interface BandwidthCallback {
  fun onDownloadSpeed(dlSpeedBitesSec: Long)

  fun onDownloadSpeeds(dlSpeedBitesSec: List<Long>)

  fun onUploadSpeed(ulSpeedBitesSec: Long)

  fun onSpeeds(dlSpeedBitesSec: List<Long>, ulSpeedBitesSec: List<Long>)

  fun onComplete()
}
