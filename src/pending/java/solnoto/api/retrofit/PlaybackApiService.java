/*
 * Fetches the current playlist JSON. A HEAD call on the same path returns only the raw response
 * and its headers, with no body.
 */
package solnoto.api.retrofit;

import a.b.m;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import solnoto.api.entity.track.stream.StreamTrackPlaylist;

public interface PlaybackApiService {

	@GET(value = "/cache/stream/json/playlist_all.json")
    m<StreamTrackPlaylist> getCurrentPlaybackTracks();

    @HEAD(value = "/cache/stream/json/playlist_all.json")
    m<Response<Void>> getLastModifiedTracks();

}
