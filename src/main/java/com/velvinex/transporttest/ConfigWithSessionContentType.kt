/*
 * Bundles a test config with the session's content type and a background-mode flag, all read-only.
 */
package com.velvinex.transporttest

import service.MediaType as ContentType
import app.transport.test.TransportTestConfig

data class ConfigWithSessionContentType(
    val contentType: ContentType,
    val isBackgroundMode: Boolean,
    val config: TransportTestConfig,
)
