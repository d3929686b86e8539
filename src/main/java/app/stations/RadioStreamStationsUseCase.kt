package app.stations

import app.network.api.RadioApi
import app.playback3.GetStreamStationsUseCase
import app.stations2.StationImagesProvider
import solnoto.api.entity.station.stream.StreamStation
import state.StateHolder
import stream.StreamSource

/**
 * Gives out the one list of stream stations that the backend's channel list makes, so the
 * stations screen and the player page through the same stations.
 */
class RadioStreamStationsUseCase(
    radioApi: RadioApi,
    imagesProvider: StationImagesProvider
) : GetStreamStationsUseCase {

    private val streamStations = ChannelStreamStations(radioApi, imagesProvider)

    override fun invoke(): StateHolder<StreamSource<StreamStation>> = streamStations
}
