/*
 * Keeps the current transport test config and mirrors each assignment of currentConfig into a
 * StateFlow that starts at null.
 */
package vigo.sdk.transporttest

import app.transport.test.TransportTestConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object TestConfigState {
    private val _configState = MutableStateFlow<TransportTestConfig?>(null)
    val configState: StateFlow<TransportTestConfig?>
        get() = _configState.asStateFlow()

    var currentConfig: TransportTestConfig? = null
        set(value) {
            field = value
            // StateFlow drops values equal to the current one, so collectors see no repeat
            // emission.
            _configState.value = value
        }
}
