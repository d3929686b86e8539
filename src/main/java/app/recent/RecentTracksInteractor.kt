/*
 * Forwards recent-track requests for a station to the repository and returns its RxJava Maybe as
 * is.
 */
package app.recent

import history.TrackItem
import io.reactivex.Maybe
import solnoto.api.entity.station.Station

class RecentTracksInteractor(recentlyTracksRepository: RecentTracksRepository) {

    private val repository = recentlyTracksRepository

    fun loadRecentTracks(station: Station): Maybe<List<TrackItem>> = repository.loadRecentTracks(station)

}
