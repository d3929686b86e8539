package app.network;

import androidx.annotation.NonNull;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;

import dj.l_2;
import dj.q;

import app.functional.a_2;

import app.model2.StreamInfoList;
import track.Track2;
import playlist.Playlist;
import channel.Channel;
import app.track2.ArtworkRef;
import app.track2.TrackDetails;
import app.track2.TrackEntry;

import genre.Conversation;

import error.ApiError;
import error.HttpError;
import error.NetworkError;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import app.network.api.CardsApi;
import app.network.api.PlaylistApi;
import app.network.api.RadioApi;
import api.CacheApi;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.HttpException;

/**
 * Wraps the remote and local sources so that failures reach callers as ApiError subtypes.
 */
public class RecordingRepository implements RemoteApi, RecordingApi {
    @NonNull
    private final RadioApi service;
    @NonNull
    private final PlaylistApi localStore;
    @NonNull
    private final NetworkConnectivityMonitor connection;
    @NonNull
    private final CacheApi cache;
    @NonNull
    private final CardsApi recordingStore;
    @NonNull
    private final ClearableCookieJar cookieJar;

    public RecordingRepository(@NonNull RadioApi service, @NonNull PlaylistApi localStore,
                               @NonNull NetworkConnectivityMonitor connection,
                               @NonNull CacheApi cache,
                               @NonNull CardsApi recordingStore,
                               @NonNull ClearableCookieJar cookieJar) {
        this.service = service;
        this.localStore = localStore;
        this.connection = connection;
        this.cache = cache;
        this.recordingStore = recordingStore;
        this.cookieJar = cookieJar;
    }

    /**
     * An IOException becomes NetworkError and an HttpException becomes HttpError. An ApiError is
     * returned as is, so a value that is already mapped is not wrapped twice.
     */
    @NonNull
    private ApiError toApiException(@NonNull Throwable throwable) {
        if (throwable instanceof IOException) return new NetworkError(throwable);
        if (throwable instanceof HttpException) return new HttpError((HttpException) throwable);
        if (throwable instanceof ApiError) return (ApiError) throwable;
        return new ApiError(throwable);
    }

    @Override
    @NonNull
    public l_2<List<TrackDetails>> listRecordings() {
        return recordingStore.getTracks()
                .z(throwable -> l_2.m(toApiException(throwable)));
    }

    @Override
    public void runWhenConnected(@NonNull a_2 action) {
        // The listener is used once. It waits for the next onConnected event, then runs the
        // action.
        connection.addListener(new NetworkConnectivityMonitor.Listener() {
            @Override
            public void onConnected() {
                // Removing the listener before running the action makes it run at most once, even
                // if the action itself changes connectivity.
                connection.removeListener(this);
                try {
                    action.run();
                } catch (Exception e) {
                    // A failing action is printed and swallowed, so it never reaches the monitor's
                    // callback loop.
                    e.printStackTrace();
                    // simply ignore
                }
            }

            @Override
            public void onDisconnected() {
            }
        });
    }

    @Override
    public l_2<List<Channel>> fetchList() {
        return service.getChannels()
                .z(throwable -> l_2.m(toApiException(throwable)));
    }

    @Override
    public l_2<StreamInfoList> fetchInfo(@NonNull String station, int position, int count) {
        // The position and count are passed to getLatestTracks in the order received.
        return service.getLatestTracks(station, position, count)
                .z(throwable -> l_2.m(toApiException(throwable)));
    }

    @Override
    public q<List<Track2>> fetchDetails(@NonNull Conversation conversation, int position) {
        return service.getRoad(conversation.getId(),
                position,
                "YOUR_API_KEY")
                .Q(throwable -> q.o(toApiException(throwable)));
    }

    @Override
    public q<Playlist> fetchProfile() {
        // Errors from this source are not mapped and reach the caller unchanged.
        return localStore.getPlaylist();
    }

    @Override
    public q<Date> fetchLastModified() {
        return localStore.getPlaylistHeaders()
                .K(response -> response.d().b("Last-Modified"))
                .Q(throwable -> q.o(toApiException(throwable)));
    }

    @NonNull
    @Override
    public l_2<ArtworkRef> uploadRecording(@NonNull TrackEntry track) {
        // The track title is used as the path of the local file to upload.
        final File file = new File(track.getTitle());
        // The duration is sent as a plain-text form field, for example "180" for 180.
        RequestBody duration = RequestBody.create(MediaType.g("text/plain"), String.valueOf(track.getDuration()));
        // The audio is sent under the form part name "record", with the file's own name.
        MultipartBody.Part part = MultipartBody.Part.createFormData("record", file.getName(),
                RequestBody.create(MediaType.g("audio/mpeg"), file));
        return recordingStore.postCard(duration, part)
                .z(throwable -> l_2.m(toApiException(throwable)));
    }
}
