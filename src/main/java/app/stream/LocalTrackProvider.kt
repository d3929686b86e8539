package app.stream

import solnoto.api.entity.station.StationPlaybackProgress
import solnoto.api.entity.station.local.LocalStation
import solnoto.api.entity.track.downloadable.LocalTrack
import task.FadeInValue

/**
 * Produces the playback tasks for an offline station's tracks, resuming from a saved progress.
 */
interface LocalTrackProvider {
    fun buildPlaylist(
        localStation: LocalStation,
        tracks: List<LocalTrack>,
        progress: StationPlaybackProgress?
    ): List<FadeInValue>?
}
