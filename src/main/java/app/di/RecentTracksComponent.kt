/*
 * Builds the recent-tracks screen from a two-step chain. The API, the local database and the
 * station preferences feed a StationTracksRepository, which RecentTracksInteractor wraps.
 */
package app.di

import app.favorite2.FavoriteSource
import app.network.api.RadioApi
import app.recent.RecentTracksInteractor
import app.stations2.StationPrefs
import data.StationTracksRepository
import database.LocalStationDataBase
import util.LazyFactory
import solnoto.fm.ui.recentlytracks.RecentTracksViewModel

class RecentTracksComponent(
    private val apiContract: RadioApi,
    private val localStationDataBase: LocalStationDataBase,
    private val stationsSharedPreferences: StationPrefs,
    private val favoriteTracksInteractor: FavoriteSource
) {

    private val localStationsStore by LazyFactory.create {
        StationTracksRepository(
            apiContract,
            localStationDataBase,
            stationsSharedPreferences
        )
    }

    private val recentTracksRepository: RecentTracksInteractor by LazyFactory.create {
        RecentTracksInteractor(
            localStationsStore
        )
    }

    /**
     * favoriteTracksInteractor is not wrapped; it goes to the view model as given. Each call
     * returns a new view model over the same interactor.
     */
    fun createRecentTracksScreen(): RecentTracksViewModel {
        return RecentTracksViewModel(
            recentTracksRepository,
            favoriteTracksInteractor
        )
    }

}
