/*
 * Adds the alias to favorites when the passed flag is true, and removes it otherwise.
 */
package favoritestations

class FavoriteToggler(private val repository: FavoritesRepository) {

    fun setFavorite(stationAlias: String, currentFavoriteState: Boolean) {
        if (currentFavoriteState) {
            repository.addFavorite(stationAlias)
        } else {
            repository.removeFavorite(stationAlias)
        }
    }
}
