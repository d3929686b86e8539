/*
 * Builds the favorite-station objects on first request and then returns the same instance on every
 * later call. Every collaborator here except FavoriteStationsManager receives the shared
 * FavoriteStationsManager. That manager is built from the station prefs and the statistics
 * reporter, so whichever getter runs first also creates the manager. Each Kotlin lazy uses its
 * default synchronized mode, so each object is created at most once. The one exception is
 * FirstFavoriteViewModel, which is built anew on every call.
 */
package app.di

import app.stats.StatisticsReporter
import favorites.FavoriteStationsManager
import favoritestations.FavoriteStateProvider
import favoritestations.FavoriteStreamStationsUseCase
import favoritestations.FavoriteSyncer
import favoritestations.FavoriteToggler
import favoritestations.HasFavoritesChecker
import favoritestations.SyncToggler
import app.stations2.StationPrefs
import app.playback3.GetStreamStationsUseCase
import solnoto.fm.ui.stations.stream.FirstFavoriteViewModel

class StreamStationsModule(
    private val stationsSharedPreferences: StationPrefs,
    private val getStreamStationsUseCase: GetStreamStationsUseCase,
    private val analyticsInteractor: StatisticsReporter
) {

    private val lazyStreamStationsProvider = lazy { FavoriteStateProvider(getFavoriteStationsManager()) }

    private val lazyStreamStationsCache = lazy { FavoriteToggler(getFavoriteStationsManager()) }

    private val lazyStreamStationsUseCase = lazy {
        FavoriteStreamStationsUseCase(
            getStreamStationsUseCase,
            getFavoriteStationsManager()
        )
    }

    private val lazyStreamRouter = lazy { FavoriteSyncer(getFavoriteStationsManager()) }

    private val lazyStreamStationsMapper =
        lazy { HasFavoritesChecker(getFavoriteStationsManager()) }

    private val lazyStreamStationsSync = lazy { SyncToggler(getFavoriteStationsManager()) }

    /**
     * Every other lazy in this module reaches this manager through getFavoriteStationsManager, so
     * it is always built before any of them.
     */
    private val lazyStreamAnalytics = lazy {
        FavoriteStationsManager(
            stationsSharedPreferences,
            analyticsInteractor
        )
    }


    fun getFavoriteToggler() = lazyStreamStationsCache.value

    private fun getFavoriteSyncer() = lazyStreamRouter.value

    /**
     * A new view model is built on every call, but each one is given the same cached
     * FavoriteSyncer.
     */
    fun getFirstFavoriteViewModel() = FirstFavoriteViewModel(getFavoriteSyncer())

    fun getFavoriteStationsManager() = lazyStreamAnalytics.value

    /**
     * The favorites-aware use case is exposed under the GetStreamStationsUseCase type, the same
     * type as the use case passed into its constructor.
     */
    fun provideStreamStationsUseCase() = lazyStreamStationsUseCase.value  as GetStreamStationsUseCase

    fun getFavoriteStateProvider() = lazyStreamStationsProvider.value

    fun getSyncToggler() = lazyStreamStationsSync.value

    fun getHasFavoritesChecker() = lazyStreamStationsMapper.value

}
