/*
 * Builds the station objects on first request and then keeps one instance of each.
 * StationsProvider wraps the PlayerApi, and its invoked result feeds StationsUseCase. That use
 * case backs StationsStorage and SetCurrentStreamStationsUseCase, and the storage in turn backs
 * both resolvers. Asking for a resolver therefore builds the whole chain beneath it. The two
 * StationsRepository-based objects are independent of that chain.
 */
package app.di

import app.playback3.GetStationIdByAliasUseCase
import app.playback3.GetStreamStationsUseCase
import app.playback3.LocalStationResolver
import app.playback3.PlayerApi
import stations.StationsProvider
import stations.StationsRepositoryAdapter
import app.playback3.StreamStationResolver
import stationsdata.StationsRepository
import stationsdata.StationsUseCase
import stationsstorage.SetCurrentStreamStationsUseCase
import stationsstorage.StationsStorage

class StationsModule(
    private val stationsInteractor: PlayerApi,
    private val stationsRepository: StationsRepository
) {

    private val lazyStationsProvider = lazy { StationsProvider(stationsInteractor) }

    private val lazyStationsRepositoryAdapter = lazy { StationsRepositoryAdapter(stationsRepository) }

    private val lazyStationsCache = lazy { GetStationIdByAliasUseCase(stationsRepository) }

    private val lazyStationsStorage = lazy { StationsStorage(getStationsUseCase()) }

    private val lazyStationsRouter = lazy { SetCurrentStreamStationsUseCase(getStationsUseCase()) }

    private val lazyStationsMapper = lazy { LocalStationResolver(getStationsStorage()) }

    private val lazyStationsSync = lazy { StreamStationResolver(getStationsStorage()) }

    /**
     * getStationsProvider() returns the provider typed as GetStreamStationsUseCase, and the second
     * pair of parentheses invokes it. That invocation runs only once, when StationsUseCase is
     * first built.
     */
    private val lazyStationsUseCase = lazy { StationsUseCase(getStationsProvider()()) }

    /**
     * This is private, so code outside the module reaches the use case only through the storage
     * and the router built on it.
     */
    private fun getStationsUseCase() = lazyStationsUseCase.value

    fun getStationsStorage() = lazyStationsStorage.value

    fun getStationsMapper() = lazyStationsMapper.value

    fun getStationsSync() = lazyStationsSync.value

    fun getStationsRepositoryAdapter() = lazyStationsRepositoryAdapter.value

    fun getStationsCache() = lazyStationsCache.value

    fun getStationsProvider() = lazyStationsProvider.value as GetStreamStationsUseCase

    fun getStationsRouter() = lazyStationsRouter.value
}
