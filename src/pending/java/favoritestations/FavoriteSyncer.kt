package favoritestations

import dj.l_2

class FavoriteSyncer(private val repository: FavoritesRepository) {

    /**
     * The pending flag is cleared whatever value arrives.
     */
    private fun clearSyncPending(success: Boolean) {
        repository.setSyncPending(false)
    }

    fun syncFavorites(): l_2<Boolean> {
        // Only a pending sync observes the repository; otherwise l_2.l() is returned.
        return if (repository.isSyncPending()) {
            repository.observeSyncState()
                .r()
                .k { clearSyncPending(it) }
        } else {
            l_2.l()
        }
    }
}
