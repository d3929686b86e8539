package app.stations

import android.net.Uri
import app.channel.Channel
import app.media.MediaItem2
import app.media.UriMediaItem
import app.network.api.RadioApi
import app.pager.PagerStateImpl
import app.stations2.StationImagesProvider
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import music.genre.Station2
import solnoto.api.entity.station.colors.StationColors
import solnoto.api.entity.station.stream.StreamStation
import stream.StationStream

/**
 * The stream stations of the backend's channel list, in the backend's order. The list is loaded
 * when the first observer comes and kept; a failed load reaches that observer as an error and the
 * next observer tries again.
 */
class ChannelStreamStations(
    private val radioApi: RadioApi,
    private val imagesProvider: StationImagesProvider
) : StationStream<MediaItem2<Station2>> {

    private val stations = BehaviorSubject.create<List<MediaItem2<Station2>>>()

    override fun observe(): Observable<List<MediaItem2<Station2>>> =
        stations.hide().mergeWith(loadIfMissing())

    override fun toList(): List<MediaItem2<Station2>> = stations.value ?: emptyList()

    private fun loadIfMissing(): Completable = Completable.defer {
        if (stations.hasValue()) {
            Completable.complete()
        } else {
            radioApi.getChannels()
                .subscribeOn(Schedulers.io())
                .map { channels -> channels.mapNotNull(::toMediaItem) }
                .doOnSuccess(stations::onNext)
                .ignoreElement()
        }
    }

    /**
     * A channel without streams cannot be played and is left out.
     */
    private fun toMediaItem(channel: Channel): MediaItem2<Station2>? {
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
        return UriMediaItem<Station2>(station, PagerStateImpl(station, 0), Uri.parse(streams.highUrl))
    }

    private companion object {
        const val DEFAULT_COLOR = "#424242"
    }
}
