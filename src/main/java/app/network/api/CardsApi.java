package app.network.api;

import io.reactivex.Single;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

import app.track2.ArtworkRef;
import app.track2.CardDetails;
import app.track2.TrackDetails;

/**
 * All endpoints use absolute URLs, independent of the service's base URL.
 */
public interface CardsApi {
    @GET("https://cards.radio.example/tracks")
    Single<List<TrackDetails>> getTracks();

    /**
     * Sends a multipart request: the track id as one part, followed by the image part.
     */
    @Multipart
    @POST("https://cards.radio.example/cards")
    Single<ArtworkRef> postCard(@Part("track_id") RequestBody trackId, @Part MultipartBody.Part image);

    /**
     * A sent card, read from its link (a card_url on the cards host).
     */
    @GET
    Single<CardDetails> getCard(@Url String cardUrl);
}
