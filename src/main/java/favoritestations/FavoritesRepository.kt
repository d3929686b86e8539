/*
 * Storage contract shared by the favorites classes: alias lookups drive filtering, the LiveData
 * and Rx streams feed observers, and the pending-sync flag decides whether FavoriteSyncer reads
 * observeSyncState.
 */
package favoritestations

import androidx.lifecycle.LiveData
import io.reactivex.Observable
import solnoto.api.entity.station.stream.StreamStation

interface FavoritesRepository {

    fun hasFavorites(): Boolean

    fun addFavorite(stationAlias: String)

    fun removeFavorite(stationAlias: String)

    fun getFavoriteAliases(): List<String>

    fun observeFavorite(stationAlias: String): LiveData<Boolean>

    fun observeSyncState(): Observable<Boolean>

    fun isSyncPending(): Boolean

    fun setSyncPending(value: Boolean)

    fun setSyncEnabled(value: Boolean)

    fun addStations(stationsForAdd: List<StreamStation>)
}
