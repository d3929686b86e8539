/*
 * Keeps the user's favorite station aliases in a mutable list loaded from preferences, and writes
 * the whole list back after every change. Each alias has its own LiveData flag, created on demand
 * and set true at construction for aliases already saved. Every change also emits true on a
 * subject exposed as observeSyncState, and the public add, remove and replace calls log the
 * favorite count to analytics afterward. Sync and tab-selection state are delegated to
 * preferences.
 */
package favorites

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.stats.StatisticsReporter
import app.stations2.StationPrefs
import io.reactivex.Observable
import favoritestations.FavoritesRepository
import analytics.AnalyticsEvent2
import io.reactivex.subjects.PublishSubject
import solnoto.api.entity.station.stream.StreamStation

class FavoriteStationsManager(
    private val stationsPreferences: StationPrefs,
    private val analyticsInteractor: StatisticsReporter
) : FavoritesRepository {

    private val favoritesSubject: PublishSubject<Boolean> = PublishSubject.create()
    private val favoritesObservable: Observable<Boolean> = favoritesSubject.hide()
    private val favoriteStations: MutableList<String> = stationsPreferences.getFavoriteIds().toMutableList()
    private val liveDataByAlias = mutableMapOf<String, MutableLiveData<Boolean>>()
    /**
     * Refers to the same list object as favoriteStations, so getFavoriteAliases returns the live
     * list, not a copy.
     */
    private val favoriteStationsView = favoriteStations

    /**
     * Uses value, not postValue, so the flags are set synchronously during construction, which
     * LiveData requires to happen on the main thread.
     */
    init {
        getFavoriteAliases().forEach { alias ->
            getOrCreateLiveData(alias).value = true
        }
    }

    private fun addFavoriteLocally(stationAlias: String) {
        getOrCreateLiveData(stationAlias).postValue(true)
        // The alias is added only if the list does not already hold it.
        if (!favoriteStations.contains(stationAlias)) {
            favoriteStations.add(stationAlias)
        }
        saveFavorites()
    }

    private fun getOrCreateLiveData(stationAlias: String): MutableLiveData<Boolean> {
        return liveDataByAlias.getOrPut(stationAlias) { MutableLiveData() }
    }

    private fun removeFavoriteLocally(stationAlias: String) {
        getOrCreateLiveData(stationAlias).postValue(false)
        favoriteStations.remove(stationAlias)
        saveFavorites()
    }

    private fun sendFavoritesCountAnalytics() {
        val count = getFavoriteAliases().size
        analyticsInteractor.logPlayEvent(
            AnalyticsEvent2(
                "number_favorite_stations",
                count.toString(),
            ),
        )
    }

    /**
     * A PublishSubject does not replay, so only subscribers present at the time of the change see
     * the emitted true.
     */
    private fun saveFavorites() {
        favoritesSubject.onNext(true)
        stationsPreferences.setFavoriteIds(getFavoriteAliases().toTypedArray())
    }

    override fun getFavoriteAliases(): List<String> {
        return favoriteStationsView
    }

    /**
     * Only a false argument has an effect: it marks favorites as used, so isSyncPending then
     * returns false, and a true argument is ignored.
     */
    override fun setSyncPending(syncPending: Boolean) {
        if (!syncPending) {
            stationsPreferences.markFavoritesUsed()
        }
    }

    override fun addFavorite(stationAlias: String) {
        addFavoriteLocally(stationAlias)
        sendFavoritesCountAnalytics()
    }

    override fun hasFavorites(): Boolean {
        return stationsPreferences.isFavoriteTabSelected()
    }

    override fun removeFavorite(stationAlias: String) {
        removeFavoriteLocally(stationAlias)
        sendFavoritesCountAnalytics()
    }

    override fun observeFavorite(stationAlias: String): LiveData<Boolean> {
        return getOrCreateLiveData(stationAlias)
    }

    /**
     * Replaces the whole set. For two saved aliases and three stations, the two removals and three
     * additions each save preferences, which gives five writes, while analytics is logged once.
     */
    override fun addStations(stationsForAdd: List<StreamStation>) {
        // Iterate over a snapshot: removal modifies the backing list.
        getFavoriteAliases().toList().forEach(::removeFavoriteLocally)
        stationsForAdd.forEach { station ->
            addFavoriteLocally(station.getSubtitle())
        }
        sendFavoritesCountAnalytics()
    }

    override fun isSyncPending(): Boolean {
        return !stationsPreferences.hasFavoritesBeenUsed()
    }

    override fun setSyncEnabled(isEnabled: Boolean) {
        stationsPreferences.setFavoriteTabSelected(isEnabled)
    }

    override fun observeSyncState(): Observable<Boolean> {
        return favoritesObservable
    }
}
