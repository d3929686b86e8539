package onboarding

import app.network.OnBoardingRepository
import io.reactivex.Single
import solnoto.api.dto.onboarding.OnBoardingFavoriteStationsRequestDto
import solnoto.api.dto.onboarding.OnBoardingFavoriteStationsResponseDto
import solnoto.api.dto.onboarding.OnBoardingResponseDto

class GenreSelection(val name: String)

class ArtistSelection(val id: String, val name: String)

/** The onboarding calls of the repository, in the picks' terms. */
class OnBoardingApi(private val repository: OnBoardingRepository) {

    fun getOnBoarding(): Single<OnBoardingResponseDto> = repository.fetchOnBoarding().map { it!! }

    fun sendFavoriteStations(genres: List<GenreSelection>, artists: List<ArtistSelection>): Single<OnBoardingFavoriteStationsResponseDto> =
        repository.saveFavoriteStations(OnBoardingFavoriteStationsRequestDto(genres.map { it.name }, artists.map { it.id }))
            .map { it!! }
}
