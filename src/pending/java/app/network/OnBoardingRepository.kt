package app.network

import app.network.api.OnBoardingApiService
import dj.q
import errors.ApiError
import errors.HttpError
import errors.NetworkError
import java.io.IOException
import retrofit2.HttpException
import solnoto.api.dto.onboarding.OnBoardingFavoriteStationsRequestDto
import solnoto.api.dto.onboarding.OnBoardingFavoriteStationsResponseDto
import solnoto.api.dto.onboarding.OnBoardingResponseDto

class OnBoardingRepository(private val onBoardingApiService: OnBoardingApiService) {

  /**
   * Failures are mapped to the app's error types before reaching the caller.
   */
  fun saveFavoriteStations(
    onBoardingFavoriteRequestDto: OnBoardingFavoriteStationsRequestDto
  ): q<OnBoardingFavoriteStationsResponseDto?> = onBoardingApiService.sendFavoriteStations(onBoardingFavoriteRequestDto)
    .Q { throwable ->  q.o(mapError(throwable))
    }

  /**
   * Same error mapping as saving favorite stations.
   */
  fun fetchOnBoarding(): q<OnBoardingResponseDto?> = onBoardingApiService.getOnBoarding()
    .Q { throwable ->  q.o(mapError(throwable)) }

  /**
   * I/O failures are network errors, HTTP failures keep their response, ApiError passes through
   * unchanged and anything else is wrapped.
   */
  private fun mapError(e: Throwable) =
    when (e) {
      is IOException -> NetworkError(e)
      is HttpException -> HttpError(e)
      is ApiError -> e
      else -> ApiError(e)
    }
}
