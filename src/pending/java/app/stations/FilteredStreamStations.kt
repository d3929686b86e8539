/*
 * Wraps another station stream and passes on only items whose station reports itself playable.
 * Item streams are filtered per emission, while the list views re-filter the wrapped stream's
 * current list on each call.
 */
package app.stations

import app.media.MediaItem
import app.model.Station
import rx.Observable
import stream.StationStream

// Exposes only the stations of the wrapped stream that are playable
internal class FilteredStreamStations(
    private val streamStations: StationStream<MediaItem<Station>>
) : StationStream<MediaItem<Station>> {

    private val isPlayable =
        { item: MediaItem<Station> ->
            item.value.isPlayable
        }

    private val isPlayableCached =
        { item: MediaItem<Station> ->
            item.value.isPlayable
        }

    /**
     * Builds a new filtered copy on every call, so callers never share a list; an empty wrapped
     * list gives an empty result.
     */
    private fun filterAvailableStations(): List<MediaItem<Station>> =
        streamStations.toList().filter { it.value.isPlayable }.toMutableList()

    override val available: Observable<MediaItem<Station>>
        get() = streamStations.available.filter(isPlayable)

    override val unavailable: Observable<MediaItem<Station>>
        get() = streamStations.unavailable.filter(isPlayableCached)

    /**
     * The list is filtered when this getter is read, not on subscription, so that Observable only
     * ever emits that one snapshot.
     */
    override val availableList: Observable<List<MediaItem<Station>>>
        get() =
            streamStations.toList().filter { it.value.isPlayable }.toMutableList().let { filtered ->
                Observable.just(filtered)
            }

    override fun toList(): List<MediaItem<Station>> =
        filterAvailableStations()
}
