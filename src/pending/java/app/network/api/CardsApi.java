package app.network.api;

import dj.l_2;

import java.util.List;

import okhttp3.c0_2;
import okhttp3.y_2;

import pl.f_2;
import pl.o_2;
import pl.q;

import app.track2.ArtworkRef;
import app.track2.TrackDetails;

/**
 * Both endpoints use absolute URLs, independent of the service's base URL.
 */
public interface CardsApi {
    @f_2("https://cards.radio.example/tracks")
    l_2<List<TrackDetails>> getTracks();

    /**
     * Sends a multipart request: the track id as one part, followed by the image part.
     */
    @pl.l_2
    @o_2("https://cards.radio.example/cards")
    l_2<ArtworkRef> postCard(@q("track_id") c0_2 trackId, @q y_2.c_2 image);
}
