package favoritestations

import app.media.MediaItem2
import dj.q
import station.Station2
import stream.StationStream

/**
 * Wraps a station stream and keeps only items whose alias is among the repository's favorite
 * aliases.
 */
class FavoriteStreamStations(
    private val streamStations: StationStream<MediaItem2<Station2>>,
    private val favoritesRepository: FavoritesRepository
) : StationStream<MediaItem2<Station2>> {

    /**
     * Reads the alias list on every call, so each check reflects the current favorites.
     */
    private fun isStationFavorite(item: MediaItem2<Station2>): Boolean {
        return favoritesRepository.getFavoriteAliases().contains(item.content().alias())
    }

    override fun observeStations(): q<MediaItem2<Station2>> {
        return streamStations.observeStations()
            .q { isStationFavorite(it) }
    }

    private fun isStationFavoriteFiltered(item: MediaItem2<Station2>): Boolean {
        return favoritesRepository.getFavoriteAliases().contains(item.content().alias())
    }

    override fun observeFilteredStations(): q<MediaItem2<Station2>> {
        return streamStations.observeFilteredStations()
            .q { isStationFavoriteFiltered(it) }
    }

    /**
     * The argument is ignored; the whole wrapped list is returned unfiltered.
     */
    private fun loadStationList(value: Boolean): List<MediaItem2<Station2>> {
        return streamStations.toList()
    }

    /**
     * Fetches the alias list once per item, so cost grows with list size times favorites.
     */
    private fun filterFavorites(items: List<MediaItem2<Station2>>): MutableList<MediaItem2<Station2>> {
        return items.filter { item -> favoritesRepository.getFavoriteAliases().contains(item.content().alias()) }.toMutableList()
    }

    private fun mapFavoriteList(list: List<MediaItem2<Station2>>): List<MediaItem2<Station2>> {
        return filterFavorites(list)
    }

    /**
     * Sync-state emissions and the wrapped favorite lists both end up filtered to favorites.
     */
    override fun observeFavoriteLists(): q<List<MediaItem2<Station2>>> {
        return favoritesRepository.observeSyncState()
            .K { loadStationList(it) }
            .M(streamStations.observeFavoriteLists())
            .K { mapFavoriteList(it) }
    }

    /**
     * Snapshot of the wrapped list, filtered to favorites.
     */
    override fun toList(): List<MediaItem2<Station2>> {
        return streamStations.toList()
            .let { filterFavorites(it) }
    }
}
