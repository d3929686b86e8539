/*
 * Pairs a transport test config with its content type and background-mode flag.
 */
package com.velvinex.transporttest

import app.transport.test.TransportTestConfig
import com.velvinex.domain.ContentType

internal class ConfigWithSessionContentType(
    val contentType: ContentType,
    val isBackgroundMode: Boolean,
    val config: TransportTestConfig
)
