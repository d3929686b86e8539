package currentstations

import solnoto.api.entity.station.stream.StreamStation
import state.StateHolder
import stream.StreamSource

/**
 * Makes the given stream stations the list that the player pages through.
 */
class SetCurrentStreamStationsUseCase(private val currentStations: CurrentStreamStations) {

    fun execute(stations: StateHolder<StreamSource<StreamStation>>) {
        currentStations.set(stations)
    }
}
