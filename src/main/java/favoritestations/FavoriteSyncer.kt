package favoritestations

import io.reactivex.Maybe

class FavoriteSyncer(private val repository: FavoritesRepository) {

    /**
     * The pending flag is cleared whatever value arrives.
     */
    private fun clearSyncPending(success: Boolean) {
        repository.setSyncPending(false)
    }

    fun syncFavorites(): Maybe<Boolean> {
        // Only a pending sync observes the repository; otherwise nothing is emitted.
        return if (repository.isSyncPending()) {
            repository.observeSyncState()
                .firstElement()
                .doOnSuccess { clearSyncPending(it) }
        } else {
            Maybe.empty()
        }
    }
}
