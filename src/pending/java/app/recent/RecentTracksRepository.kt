package app.recent

import reactive.Maybe
import tracks.Track2
import solnoto.api.entity.station.Station

interface RecentTracksRepository {
    /**
     * Recent tracks are looked up separately for each station.
     */
    fun loadRecentTracks(station: Station): Maybe<List<Track2>>
}
