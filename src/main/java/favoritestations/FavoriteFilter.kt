/*
 * Extension that wraps a stream-station state holder in FavoriteStreamStations, so its event
 * streams and snapshots keep only favorite stations.
 */
package favoritestations

import solnoto.api.entity.station.stream.StreamStation
import state.StateHolder
import stream.StreamSource

fun StateHolder<StreamSource<StreamStation>>.favoriteStations(favoritesRepository: FavoritesRepository): StateHolder<StreamSource<StreamStation>> {
    return FavoriteStreamStations(this, favoritesRepository)
}
