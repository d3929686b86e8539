package app.recent

import reactive.Maybe
import tracks.Track2
import solnoto.api.entity.station.Station

class RecentTracksInteractor(recentlyTracksRepository: RecentTracksRepository) {

    private val repository = recentlyTracksRepository

    /**
     * Passes straight through to the repository with no caching or filtering.
     */
    fun loadRecentTracks(station: Station): Maybe<List<Track2>> = repository.loadRecentTracks(station)

}
