/*
 * Fetches the cached playlist JSON as StreamTracks, or with HEAD only its response headers,
 * skipping the body.
 */
package app.network.api;

import io.reactivex.Observable;

import app.stream.StreamTracks;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.HEAD;

public interface PlaylistApi {

    @GET("/cache/stream/json/playlist_all.json")
    Observable<StreamTracks> getPlaylist();

    @HEAD("/cache/stream/json/playlist_all.json")
    Observable<Response<Void>> getPlaylistHeaders();
}
