package com.velvinex.commontestlib.bandwidth

import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.cio.CIO

/**
 * The one HTTP engine the measurements share.
 */
object HttpClientHolder {
    val engine: HttpClientEngine by lazy { CIO.create() }
}
