/*
 * Retrofit endpoints for the channel list, the paged latest tracks of one station alias, and the
 * road track list.
 */
package app.network.api;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import app.channel.Channel;
import app.model2.StreamInfoList;
import app.track.Track2;

public interface RadioApi {
    /**
     * Absolute URLs here ignore the service's base URL, so only getRoad depends on it.
     */
    @GET("https://api.radio.example/api/v1/channels/app")
    Single<List<Channel>> getChannels();

    @GET("https://api.radio.example/api/v1/channels/{station_alias}/latest")
    Single<StreamInfoList> getLatestTracks(
            @Path("station_alias") String stationAlias,
            @Query("page") int page,
            @Query("limit") int limit
    );

    /**
     * A leading slash resolves against the host of the base URL and replaces any base path.
     */
    @GET("/road")
    Observable<List<Track2>> getRoad(@Query("channel") int channel,
                                     @Query("deep") int deep,
                                     @Query("token") String token);
}
