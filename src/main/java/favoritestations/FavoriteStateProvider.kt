/*
 * Exposes one station alias's favorite flag as LiveData by delegating straight to the repository.
 */
package favoritestations

import androidx.lifecycle.LiveData

class FavoriteStateProvider(private val repository: FavoritesRepository) {

    fun observeFavorite(stationAlias: String): LiveData<Boolean> {
        return repository.observeFavorite(stationAlias)
    }
}
