/*
 * Wraps the stream-stations use case in a StreamStationsProvider that is held in a private field.
 */
package app.di

import app.playback3.GetStreamStationsUseCase
import app.stations.StreamStationsProvider
import util.LazyFactory

class StreamStationsComponent(private val getStreamStationsUseCase: GetStreamStationsUseCase) {
    private val streamStations by LazyFactory.create { StreamStationsProvider(getStreamStationsUseCase) }
}
