package favorites

import favoritestations.FavoritesRepository
import io.reactivex.Single
import onboarding.ArtistSelection
import onboarding.GenreSelection
import onboarding.OnBoardingApi
import repository.StationsRepository
import solnoto.api.dto.onboarding.OnBoardingFavoriteStationsResponseDto
import solnoto.api.dto.onboarding.OnBoardingResponseDto

/**
 * Onboarding's data and the favourite stations it picks: the backend names the stations by id,
 * the favourites keep their aliases.
 */
class FavoriteStationsInteractor(
    private val onBoardingApi: OnBoardingApi,
    private val stationsRepository: StationsRepository,
    private val favoritesRepository: FavoritesRepository
) {

    fun getOnBoardingData(): Single<OnBoardingResponseDto> = onBoardingApi.getOnBoarding()

    fun requestFavoriteStations(genres: List<GenreSelection>, artists: List<ArtistSelection>): Single<OnBoardingFavoriteStationsResponseDto> =
        onBoardingApi.sendFavoriteStations(genres, artists)

    fun setFavoriteStations(stationIds: List<Int>) {
        stationsRepository.getStreamStations().blockingGet()
            .filter { it.getId() in stationIds }
            .forEach { favoritesRepository.addFavorite(it.getSubtitle()) }
    }
}
