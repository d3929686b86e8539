/*
 * Passes the sync-enabled flag straight through to the repository.
 */
package favoritestations

class SyncToggler(private val repository: FavoritesRepository) {

    fun setSyncEnabled(value: Boolean) {
        repository.setSyncEnabled(value)
    }
}
