package favoritestations

import app.media.MediaItem2
import station.Station2
import stream.StationStream

/**
 * Extension returning a view of this stream limited to favorite stations.
 */
fun StationStream<MediaItem2<Station2>>.favoriteStations(favoritesRepository: FavoritesRepository): StationStream<MediaItem2<Station2>> {
    return FavoriteStreamStations(this, favoritesRepository)
}
