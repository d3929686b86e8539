/*
 * Defines how a stream station is turned into a list of fade-in values.
 */
package app.stream

import task.FadeInValue
import solnoto.api.entity.station.stream.StreamStation

interface StreamFadeInSource {
    fun buildFadeInValues(streamStation: StreamStation): List<FadeInValue>
}
