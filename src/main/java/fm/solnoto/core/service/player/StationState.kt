/*
 * Holds the id, type and category colour of the station last started, and reports whether a
 * station has been set.
 */
package fm.solnoto.core.service.player

import android.graphics.Color
import solnoto.api.entity.station.Station

class StationState internal constructor() {

    private val unsetValue = -1
    var stationId = 0
    var stationType = 0
    var color = 0

    val isReady:Boolean
        get()= stationId!=unsetValue && stationType!=unsetValue

    fun setStation(station: Station) {
        stationId = station.getId()
        stationType = station.getType()
        // parseColor throws if primaryColor is not a valid colour string.
        color = Color.parseColor(station.getCategory().primaryColor)
    }
}
