/*
 * Immutable record pairing a byte category and a host string with their TransportStats.
 */
package com.velvinex.transporttest

import app.transport.test.TransportStats

internal data class BandwidthTestResult(
    val category: Byte,
    val host: String,
    val stats: TransportStats
)
