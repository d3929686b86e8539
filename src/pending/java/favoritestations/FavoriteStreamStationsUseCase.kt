package favoritestations

import app.media.MediaItem2
import app.playback3.GetStreamStationsUseCase
import station.Station2
import stream.StationStream

/**
 * Decorates another use case so every stream it returns is limited to favorites.
 */
class FavoriteStreamStationsUseCase(
    private val streamStationsUseCase: GetStreamStationsUseCase,
    private val favoritesRepository: FavoritesRepository
) : GetStreamStationsUseCase {

    /**
     * Each call builds a fresh wrapper around a newly fetched stream.
     */
    override operator fun invoke(): StationStream<MediaItem2<Station2>> {
        return streamStationsUseCase()
            .favoriteStations(favoritesRepository)
    }
}
