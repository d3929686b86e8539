package app.playback3

import app.media.MediaItem2
import music.genre.Station2
import stream.StationStream

/**
 * Gives out the stream stations of the catalogue.
 */
interface GetStreamStationsUseCase {

    operator fun invoke(): StationStream<MediaItem2<Station2>>
}
