package app.stations

import android.net.Uri
import app.channel.Channel
import app.media.UriMediaItem
import app.network.api.RadioApi
import app.pager.PagerStateImpl
import app.stations2.StationImagesProvider
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import solnoto.api.entity.station.colors.StationColors
import solnoto.api.entity.station.stream.StreamStation
import state.StateHolder
import stream.StreamSource

/**
 * The stream stations of the backend's channel list, in the backend's order. The list is loaded
 * when the first observer of all() comes and kept; a failed load reaches that observer as an error
 * and the next observer tries again.
 */
class ChannelStreamStations(
    private val radioApi: RadioApi,
    private val imagesProvider: StationImagesProvider
) : StateHolder<StreamSource<StreamStation>> {

    private val stations = BehaviorSubject.create<List<StreamSource<StreamStation>>>()

    override fun toList(): List<StreamSource<StreamStation>> = stations.value ?: emptyList()

    override fun all(): Observable<List<StreamSource<StreamStation>>> =
        stations.hide().mergeWith(loadIfMissing())

    /**
     * The list is not changed once loaded, so no station is added or removed afterwards.
     */
    override fun added(): Observable<StreamSource<StreamStation>> = Observable.empty()

    override fun removed(): Observable<StreamSource<StreamStation>> = Observable.empty()

    private fun loadIfMissing(): Completable = Completable.defer {
        if (stations.hasValue()) {
            Completable.complete()
        } else {
            radioApi.getChannels()
                .subscribeOn(Schedulers.io())
                .map { channels -> channels.mapNotNull(::toStreamSource) }
                .doOnSuccess(stations::onNext)
                .ignoreElement()
        }
    }

    /**
     * A channel without streams cannot be played and is left out.
     */
    private fun toStreamSource(channel: Channel): StreamSource<StreamStation>? {
        val streams = channel.streams ?: return null
        val images = imagesProvider.getImages(channel.alias) ?: return null
        val station = StreamStation(
            channel.id,
            channel.name,
            channel.isPaid,
            channel.isByGenre,
            channel.alias,
            images,
            streams,
            channel.colors ?: StationColors(DEFAULT_COLOR, DEFAULT_COLOR)
        )
        return UriMediaItem(station, PagerStateImpl(station, 0), Uri.parse(streams.highUrl))
    }

    private companion object {
        const val DEFAULT_COLOR = "#424242"
    }
}
