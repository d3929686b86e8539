/*
 * Decorates another use case: each call fetches its stream anew and returns it wrapped, so
 * non-playable stations are filtered out.
 */
package app.stations

import app.media.MediaItem
import app.model.Station
import app.playback3.GetStreamStationsUseCase
import stream.StationStream

class StreamStationsProvider(
    private val getStreamStationsUseCase: GetStreamStationsUseCase
) : GetStreamStationsUseCase {
    override fun invoke(): StationStream<MediaItem<Station>> =
        getStreamStationsUseCase().wrapStreamStations()
}
