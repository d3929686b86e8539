/*
 * Wraps a station stream so that only playable stations reach its consumers.
 */
package app.stations

import app.media.MediaItem
import app.model.Station
import stream.StationStream

internal fun StationStream<MediaItem<Station>>.wrapStreamStations(): StationStream<MediaItem<Station>> =
    FilteredStreamStations(this)
