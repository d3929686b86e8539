package app.playback;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.Date;

import app.network.NetworkConnectivityMonitor;
import app.network.api.PlaylistApi;
import app.player.MediaSessionStateSource;
import app.stream.StreamTracks;
import exceptions.ApiError;
import exceptions.HttpError;
import exceptions.NetworkError;
import exceptions.ServerError;
import io.reactivex.Observable;
import retrofit2.HttpException;

/**
 * The player's session state from the media session, and the stations' current tracks from the
 * backend's playlist. Playlist failures reach callers as NetworkError or ApiError subtypes.
 */
public class SessionPlayerSource implements PlayerSource {

    @NonNull
    private final MediaSessionStateSource session;
    @NonNull
    private final PlaylistApi playlistApi;
    @NonNull
    private final NetworkConnectivityMonitor connection;

    public SessionPlayerSource(@NonNull MediaSessionStateSource session,
                               @NonNull PlaylistApi playlistApi,
                               @NonNull NetworkConnectivityMonitor connection) {
        this.session = session;
        this.playlistApi = playlistApi;
        this.connection = connection;
    }

    @NonNull
    @Override
    public Observable<MediaMetadataCompat> getMetadata() {
        return session.getMetadata();
    }

    @NonNull
    @Override
    public Observable<PlaybackStateCompat> getPlaybackState() {
        return session.getPlaybackState();
    }

    /**
     * The playlist's Last-Modified header; a playlist without one counts as never changed.
     */
    @NonNull
    @Override
    public Observable<Date> getLastUpdate() {
        return playlistApi.getPlaylistHeaders()
                .map(response -> {
                    Date date = response.headers().getDate("Last-Modified");
                    return date != null ? date : new Date(0);
                })
                .onErrorResumeNext((Throwable throwable) -> Observable.error(toApiError(throwable)));
    }

    @NonNull
    @Override
    public Observable<StreamTracks> getCurrentTracks() {
        return playlistApi.getPlaylist()
                .onErrorResumeNext((Throwable throwable) -> Observable.error(toApiError(throwable)));
    }

    /**
     * Runs the command once, at the next time the device is connected.
     */
    @Override
    public void sendCommand(@NonNull Runnable command) {
        connection.addListener(new NetworkConnectivityMonitor.Listener() {
            @Override
            public void onConnected() {
                connection.removeListener(this);
                command.run();
            }

            @Override
            public void onDisconnected() {
            }
        });
    }

    @NonNull
    private static Throwable toApiError(@NonNull Throwable throwable) {
        if (throwable instanceof ApiError || throwable instanceof NetworkError) return throwable;
        if (throwable instanceof IOException) return new NetworkError(throwable.getMessage(), throwable);
        if (throwable instanceof HttpException) {
            HttpException http = (HttpException) throwable;
            return http.code() >= 500
                    ? new ServerError(http.message(), http)
                    : new HttpError(http.message(), http);
        }
        return new ApiError(throwable.getMessage(), throwable);
    }
}
