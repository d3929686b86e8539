/*
 * Loads a station's recent tracks as an RxJava Maybe list.
 */
package app.recent

import history.TrackItem
import io.reactivex.Maybe
import solnoto.api.entity.station.Station

interface RecentTracksRepository {
    fun loadRecentTracks(station: Station): Maybe<List<TrackItem>>
}
