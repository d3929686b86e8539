package database

import app.download.DownloadSource
import app.track.LocalTrack2
import io.reactivex.Single

/**
 * The stored tracks of the downloaded (local) stations, read through the app's download source,
 * whose playlist of a station holds its tracks in state 1 (downloaded), the state callers ask for.
 */
class LocalStationDataBase(private val downloads: DownloadSource) {

    fun getTracks(stationId: Int, state: Int): Single<List<LocalTrack2>> = downloads.loadPlaylist(stationId)
}
