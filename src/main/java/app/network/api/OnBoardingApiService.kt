package app.network.api

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import solnoto.api.dto.onboarding.OnBoardingFavoriteStationsRequestDto
import solnoto.api.dto.onboarding.OnBoardingFavoriteStationsResponseDto
import solnoto.api.dto.onboarding.OnBoardingResponseDto

/** The radio backend's onboarding calls (api.radio.example). */
interface OnBoardingApiService {

    @GET("https://api.radio.example/api/v1/onboarding")
    fun getOnBoarding(): Single<OnBoardingResponseDto?>

    @POST("https://api.radio.example/api/v1/onboarding/favorites")
    fun sendFavoriteStations(@Body request: OnBoardingFavoriteStationsRequestDto): Single<OnBoardingFavoriteStationsResponseDto?>
}
