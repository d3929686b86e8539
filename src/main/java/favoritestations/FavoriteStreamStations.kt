/*
 * Decorates a station state holder so that its events and lists only carry stations whose source
 * subtitle is among the repository's favorite aliases. Added and removed events pass through
 * per-item filters, and toList filters a snapshot of the wrapped holder. all merges two inputs:
 * each sync-state emission re-reads the wrapped holder's current list, while the wrapped all()
 * stream supplies its own updates; both then go through the same filter. The alias list is fetched
 * from the repository again for every item checked.
 */
package favoritestations

import io.reactivex.Observable
import solnoto.api.entity.station.stream.StreamStation
import state.StateHolder
import stream.StreamSource

class FavoriteStreamStations(
    private val streamStations: StateHolder<StreamSource<StreamStation>>,
    private val favoritesRepository: FavoritesRepository
) : StateHolder<StreamSource<StreamStation>> {

    private fun isStationFavorite(item: StreamSource<StreamStation>): Boolean {
        return favoritesRepository.getFavoriteAliases().contains(item.getSource().getSubtitle())
    }

    override fun added(): Observable<StreamSource<StreamStation>> {
        return streamStations.added()
            .filter { isStationFavorite(it) }
    }

    private fun isStationFavoriteFiltered(item: StreamSource<StreamStation>): Boolean {
        return favoritesRepository.getFavoriteAliases().contains(item.getSource().getSubtitle())
    }

    override fun removed(): Observable<StreamSource<StreamStation>> {
        return streamStations.removed()
            .filter { isStationFavoriteFiltered(it) }
    }

    /**
     * The sync flag is ignored; an emission only triggers a fresh read of the wrapped list.
     */
    private fun loadStationList(value: Boolean): List<StreamSource<StreamStation>> {
        return streamStations.toList()
    }

    private fun filterFavorites(items: List<StreamSource<StreamStation>>): MutableList<StreamSource<StreamStation>> {
        return items.filter { item -> favoritesRepository.getFavoriteAliases().contains(item.getSource().getSubtitle()) }.toMutableList()
    }

    private fun mapFavoriteList(list: List<StreamSource<StreamStation>>): List<StreamSource<StreamStation>> {
        return filterFavorites(list)
    }

    override fun all(): Observable<List<StreamSource<StreamStation>>> {
        return favoritesRepository.observeSyncState()
            .map { loadStationList(it) }
            .mergeWith(streamStations.all())
            .map { mapFavoriteList(it) }
    }

    override fun toList(): List<StreamSource<StreamStation>> {
        return streamStations.toList()
            .let { filterFavorites(it) }
    }
}
