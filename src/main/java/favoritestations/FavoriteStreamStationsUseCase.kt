/*
 * Wraps another GetStreamStationsUseCase so that invoking it returns the delegate's station holder
 * with the favoriteStations filter applied, limiting its output to favorite stations.
 */
package favoritestations

import app.playback3.GetStreamStationsUseCase
import solnoto.api.entity.station.stream.StreamStation
import state.StateHolder
import stream.StreamSource

class FavoriteStreamStationsUseCase(
    private val streamStationsUseCase: GetStreamStationsUseCase,
    private val favoritesRepository: FavoritesRepository
) : GetStreamStationsUseCase {

    override operator fun invoke(): StateHolder<StreamSource<StreamStation>> {
        return streamStationsUseCase()
            .favoriteStations(favoritesRepository)
    }
}
