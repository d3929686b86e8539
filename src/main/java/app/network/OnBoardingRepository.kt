/*
 * Wraps the onboarding API calls so that any failure reaches subscribers as one of the app's error
 * types. Both requests route their errors through mapError with onErrorResumeNext, which replaces
 * the failed Single with one that fails with the mapped error. A successful response passes
 * through unchanged.
 */
package app.network

import app.network.api.OnBoardingApiService
import io.reactivex.Single as q
import exceptions.ApiError
import exceptions.HttpError
import exceptions.NetworkError
import java.io.IOException
import retrofit2.HttpException
import solnoto.api.dto.onboarding.OnBoardingFavoriteStationsRequestDto
import solnoto.api.dto.onboarding.OnBoardingFavoriteStationsResponseDto
import solnoto.api.dto.onboarding.OnBoardingResponseDto

class OnBoardingRepository(private val onBoardingApiService: OnBoardingApiService) {

  fun saveFavoriteStations(
    onBoardingFavoriteRequestDto: OnBoardingFavoriteStationsRequestDto
  ): q<OnBoardingFavoriteStationsResponseDto?> = onBoardingApiService.sendFavoriteStations(onBoardingFavoriteRequestDto)
    .onErrorResumeNext { throwable: Throwable -> q.error(mapError(throwable)) }

  fun fetchOnBoarding(): q<OnBoardingResponseDto?> = onBoardingApiService.getOnBoarding()
    .onErrorResumeNext { throwable: Throwable -> q.error(mapError(throwable)) }

  /**
   * An IOException becomes NetworkError, an HttpException becomes HttpError carrying the HTTP
   * status message, an ApiError is passed on as is so it is not wrapped again, and anything else
   * is wrapped in an ApiError.
   */
  private fun mapError(e: Throwable) =
    when (e) {
      is IOException -> NetworkError(e.toString(), e)
      is HttpException -> HttpError(e.message(), e)
      is ApiError -> e
      else -> ApiError(e.toString(), e)
    }
}
