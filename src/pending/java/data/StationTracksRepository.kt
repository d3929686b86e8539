package data

import android.net.Uri
import database.LocalStationDataBase
import dj.l_2
import history.TrackItem
import java.text.SimpleDateFormat
import java.util.Locale
import app.network.RemoteApi
import repository.TracksRepository
import app.stations2.StationPrefs
import app.model2.StreamInfo
import tracks.LocalTrack
import solnoto.api.entity.station.Station

// Loads the recently played tracks of a station, from the local database or from the remote API
class StationTracksRepository(
    private val apiContract: RemoteApi,
    private val localStationDataBase: LocalStationDataBase,
    private val stationsSharedPreferences: StationPrefs
) : TracksRepository {

    override fun getRecentTracks(station: Station): l_2<List<TrackItem>> {
        return when (station.type) {
            // Type 0 marks a local station; any other type is loaded remotely.
            0 -> loadLocalTracks(station)
            else -> loadRemoteTracks(station)
        }
    }

    private fun loadLocalTracks(station: Station): l_2<List<TrackItem>> {
        return localStationDataBase.getTracks(station.id, 1)
            .C(pj.a_2.b())
            .H()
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

    private fun loadRemoteTracks(station: Station): l_2<List<TrackItem>> {
        return apiContract.fetchInfo(station.streamName, 0, MAX_TRACK_LIST_SIZE)
            .map(
                { streamInfoList ->
                    streamInfoList.items.subList(1, streamInfoList.items.size)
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
        localTracks: List<LocalTrack>,
        station: Station
    ): List<LocalTrack> {
        val progress = stationsSharedPreferences.getPlaybackProgress(station.id) ?: return emptyList()

        // Tracks from the matching one onward are excluded; when nothing matches, all tracks are
        // kept.
        return localTracks.takeWhile { it.trackId != progress.position }
    }

    private fun LocalTrack.toTrackItem(): TrackItem {
        return TrackItem(
            title = titleName,
            artist = artistName,
            postTime = null,
            image = localSmallIconUri?.run { Uri.parse("file://$path") }
        )
    }

    private fun StreamInfo.toRemoteTrackItem(): TrackItem {
        return TrackItem(
            title = titleName,
            artist = artistName,
            postTime = dateFormat.parse(date)?.run { time },
            image = imageUrl?.let { Uri.parse(it) }
        )
    }

    private companion object {
        /**
         * One extra item is requested because the first item of the response is dropped, leaving
         * up to 20 tracks.
         */
        private const val MAX_TRACK_LIST_SIZE = 20 + 1
        /**
         * Shared lazily across calls; SimpleDateFormat is not thread-safe.
         */
        private val dateFormat: SimpleDateFormat by lazy {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        }
    }
}
