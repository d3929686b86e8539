package currentstations

import solnoto.api.entity.station.stream.StreamStation
import state.StateHolder
import stream.StreamSource

/**
 * The stream stations a station was last opened from; null until a stations list set them.
 */
class CurrentStreamStations {

    @Volatile
    private var stations: StateHolder<StreamSource<StreamStation>>? = null

    fun set(stations: StateHolder<StreamSource<StreamStation>>) {
        this.stations = stations
    }

    fun get(): StateHolder<StreamSource<StreamStation>>? = stations
}
