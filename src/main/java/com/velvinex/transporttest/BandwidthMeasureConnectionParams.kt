/*
 * Mutable upload and download minimum and maximum chunk sizes in bytes, each defaulting to zero.
 */
package com.velvinex.transporttest

data class BandwidthMeasureConnectionParams(var ulMinChunkBytes: Int = 0, var dlMinChunkBytes: Int = 0,
                                            var ulMaxChunkBytes: Int = 0, var dlMaxChunkBytes: Int = 0
)
