/*
 * Chooses a track source by station type: type 0 reads the local database, and any other type
 * calls the remote API. Both paths map their results into TrackItem lists and are emitted through
 * a Maybe.
 */
package data

import android.net.Uri
import app.recent.RecentTracksRepository
import app.track.LocalTrack2
import database.LocalStationDataBase
import history.TrackItem
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Locale
import app.network.api.RadioApi
import app.stations2.StationPrefs
import app.model2.StreamInfo
import solnoto.api.entity.station.Station

// Loads the recently played tracks of a station, from the local database or from the remote API
class StationTracksRepository(
    private val apiContract: RadioApi,
    private val localStationDataBase: LocalStationDataBase,
    private val stationsSharedPreferences: StationPrefs
) : RecentTracksRepository {

    override fun loadRecentTracks(station: Station): Maybe<List<TrackItem>> {
        return when (station.getType()) {
            0 -> loadLocalTracks(station)
            else -> loadRemoteTracks(station)
        }.toMaybe()
    }

    private fun loadLocalTracks(station: Station): Single<List<TrackItem>> {
        // The query runs on the io scheduler. The list is cut at the saved position, mapped, and
        // then reversed, so items come out in the opposite order to the database.
        return localStationDataBase.getTracks(station.getId(), 1)
            .subscribeOn(Schedulers.io())
            .map(
                { localTracks ->
                    takeTracksBeforeMatch(localTracks, station)
                        .asSequence()
                        .map { it.toTrackItem() }
                        .toList()
                        .reversed()
                }
            )
    }

    private fun loadRemoteTracks(station: Station): Single<List<TrackItem>> {
        // Requests MAX_TRACK_LIST_SIZE (21) items from offset 0, keyed by the station subtitle.
        // The first item is dropped, which leaves at most 20.
        return apiContract.getLatestTracks(station.getSubtitle(), 0, MAX_TRACK_LIST_SIZE)
            .map(
                { streamInfoList ->
                    streamInfoList.items.drop(1)
                        .asSequence()
                        .map { it!!.toRemoteTrackItem() }
                        .toList()
                }
            )
    }

    /**
     * Takes the tracks of [localTracks] in order until the one matching the saved playback position;
     * returns an empty list when no playback position is saved for the station.
     */
    private fun takeTracksBeforeMatch(
        localTracks: List<LocalTrack2>,
        station: Station
    ): List<LocalTrack2> {
        val progress = stationsSharedPreferences.getPlaybackProgress(station.getId()) ?: return emptyList()

        // Example: tracks with ids [5, 8, 3] and a saved position of 3 yield [5, 8]. If no id
        // matches, all tracks are kept.
        return localTracks.takeWhile { it.trackId != progress.position }
    }

    private fun LocalTrack2.toTrackItem(): TrackItem {
        // The title comes from login and the artist from name. postTime is always null for local
        // tracks.
        return TrackItem(
            title = login,
            artist = name,
            postTime = null,
            image = localSmallIconUri?.run { Uri.parse("file://$path") }
        )
    }

    private fun StreamInfo.toRemoteTrackItem(): TrackItem {
        // postTime holds the parsed date as epoch milliseconds, read in the device's default time
        // zone. An unparsable date makes parse throw, which fails the Single.
        return TrackItem(
            title = titleName,
            artist = artistName,
            postTime = synchronized(dateFormat) { dateFormat.parse(date) }?.run { time },
            image = imageUrl?.let { Uri.parse(it) }
        )
    }

    private companion object {
        /**
         * This is one more than the 20 tracks shown, because loadRemoteTracks drops the first
         * item.
         */
        private const val MAX_TRACK_LIST_SIZE = 20 + 1
        /**
         * Shared lazily across calls; SimpleDateFormat is not thread-safe, so each parse holds its
         * lock.
         */
        private val dateFormat: SimpleDateFormat by lazy {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        }
    }
}
