/*
 * Reports whether any favorites exist by asking the repository.
 */
package favoritestations

class HasFavoritesChecker(private val repository: FavoritesRepository) {

    fun hasFavorites(): Boolean {
        return repository.hasFavorites()
    }
}
