package app.network.api;

import dj.q;

import app.stream.StreamTracks;

import pl.f_2;
import pl.g_2;

import retrofit2.z_2;

/**
 * Both calls hit the same relative path; the second fetches only the response headers, with no
 * body.
 */
public interface PlaylistApi {

    @f_2("/cache/stream/json/playlist_all.json")
    q<StreamTracks> getPlaylist();

    @g_2("/cache/stream/json/playlist_all.json")
    q<z_2<Void>> getPlaylistHeaders();
}
