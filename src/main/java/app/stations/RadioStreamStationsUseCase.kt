package app.stations

import app.media.MediaItem2
import app.network.api.RadioApi
import app.playback3.GetStreamStationsUseCase
import app.stations2.StationImagesProvider
import music.genre.Station2
import stream.StationStream

/**
 * Gives out the one list of stream stations that the backend's channel list makes, so the
 * stations screen and the player page through the same stations.
 */
class RadioStreamStationsUseCase(
    radioApi: RadioApi,
    imagesProvider: StationImagesProvider
) : GetStreamStationsUseCase {

    private val streamStations = ChannelStreamStations(radioApi, imagesProvider)

    override fun invoke(): StationStream<MediaItem2<Station2>> = streamStations
}
