package app.playback3

import solnoto.api.entity.station.stream.StreamStation
import state.StateHolder
import stream.StreamSource

/**
 * The stream stations of the current list, each with its playback streams.
 */
interface GetStreamStationsUseCase {

    operator fun invoke(): StateHolder<StreamSource<StreamStation>>
}
