package solnoto.api.dto.onboarding

import com.google.gson.annotations.SerializedName

/** The onboarding choices the backend offers: the genres by name and the artists. */
class OnBoardingResponseDto(
    @SerializedName("genres") val genres: List<String>,
    @SerializedName("artists") val artists: List<OnBoardingArtistDto>
)

class OnBoardingArtistDto(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("image") val image: String
)

/** The genres (names) and artists (ids) picked in onboarding. */
class OnBoardingFavoriteStationsRequestDto(
    @SerializedName("genres") val genres: List<String>,
    @SerializedName("artists") val artists: List<String>
)

/** The ids of the stations the backend made favourites for the picks. */
class OnBoardingFavoriteStationsResponseDto(
    @SerializedName("stations") val stations: IntArray
)
