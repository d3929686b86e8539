package app.stream

import app.player.PlayerControls
import app.stats.StatisticsReporter
import metadata.MetadataFactory
import player.playback.LocalPlaybackController
import solnoto.api.entity.station.StationPlaybackProgress
import solnoto.api.entity.station.local.LocalStation
import solnoto.api.entity.track.downloadable.LocalTrack
import task.FadeInValue
import task.FadeInValuesProvider

class LocalTrackProviderImpl(private val metadataFactory: MetadataFactory,
                             private val interactor: PlayerControls,
                             private val analyticsInteractor: StatisticsReporter,
                             private val fadeInValuesProvider: FadeInValuesProvider) : LocalTrackProvider {

    /**
     * One task per track, in list order. With a saved progress the list starts at the saved track
     * (progress index = track id), resumed at the saved position (progress timestamp, in ms); the
     * tracks before it follow at the end.
     */
    override fun buildPlaylist(
        localStation: LocalStation,
        tracks: List<LocalTrack>,
        progress: StationPlaybackProgress?
    ): List<FadeInValue> {
        val start = progress?.let { p -> tracks.indexOfFirst { it.trackId == p.index } } ?: -1
        val ordered = if (start > 0) tracks.drop(start) + tracks.take(start) else tracks
        return ordered.mapIndexed { i, track ->
            if (i == 0 && start >= 0 && progress != null) {
                LocalPlaybackController(metadataFactory, false, localStation, track, interactor,
                    progress.timestamp, analyticsInteractor.newTimer(), fadeInValuesProvider)
            } else {
                LocalPlaybackController(metadataFactory, false, localStation, track, interactor,
                    analyticsInteractor.newTimer(), fadeInValuesProvider)
            }
        }
    }
}
