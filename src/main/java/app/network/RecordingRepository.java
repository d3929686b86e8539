/*
 * Implements both remote interfaces by delegating to injected services: station data comes from
 * RadioApi, playlist data from PlaylistApi, and recordings and cards from CardsApi. Most calls
 * route failures through toApiException, so subscribers see ApiError subtypes instead of raw IO or
 * HTTP exceptions. runWhenConnected defers work until NetworkConnectivityMonitor reports a
 * connection.
 */
package app.network;

import androidx.annotation.NonNull;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;

import io.reactivex.Observable;
import io.reactivex.Single;

import app.functional.Action;

import app.model2.StreamInfoList;
import app.track.Track2;
import app.stream.StreamTracks;
import app.channel.Channel;
import app.track2.ArtworkRef;
import app.track2.CardDetails;
import app.track2.TrackDetails;
import app.track2.TrackEntry;

import music.genre.Station2;

import exceptions.ApiError;
import exceptions.HttpError;
import exceptions.NetworkError;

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
     * Maps a failure onto the ApiError hierarchy. For example, a SocketTimeoutException (an
     * IOException) becomes NetworkError, a Retrofit HttpException becomes HttpError, an ApiError
     * passes through as is, and anything else is wrapped in a plain ApiError with the same
     * message.
     */
    @NonNull
    private ApiError toApiException(@NonNull Throwable throwable) {
        if (throwable instanceof IOException) return new NetworkError(throwable.getMessage(), throwable);
        if (throwable instanceof HttpException) return new HttpError(throwable.getMessage(), throwable);
        if (throwable instanceof ApiError) return (ApiError) throwable;
        return new ApiError(throwable.getMessage(), throwable);
    }

    @Override
    @NonNull
    public Single<List<TrackDetails>> listRecordings() {
        // Errors are converted, not swallowed: the Single still fails, but with the mapped
        // ApiError.
        return recordingStore.getTracks()
                .onErrorResumeNext(throwable -> Single.error(toApiException(throwable)));
    }

    @Override
    public void runWhenConnected(@NonNull Action action) {
        // This is a one-shot listener that runs the action on the first onConnected it receives.
        // If that event never arrives, the action never runs.
        connection.addListener(new NetworkConnectivityMonitor.Listener() {
            @Override
            public void onConnected() {
                // The listener is removed before the action runs, so it is already unregistered
                // even if the action throws.
                connection.removeListener(this);
                try {
                    action.run();
                } catch (Exception e) {
                    // Exceptions from the action are printed and dropped, so they do not propagate
                    // back into the monitor.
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
    public Single<List<Channel>> fetchList() {
        return service.getChannels()
                .onErrorResumeNext(throwable -> Single.error(toApiException(throwable)));
    }

    @Override
    public Single<StreamInfoList> fetchInfo(@NonNull String station, int position, int count) {
        // position and count are passed straight through to the station's latest-tracks request.
        return service.getLatestTracks(station, position, count)
                .onErrorResumeNext(throwable -> Single.error(toApiException(throwable)));
    }

    @Override
    public Observable<List<Track2>> fetchDetails(@NonNull Station2 conversation, int position) {
        // Uses the station's id plus a fixed API key argument; errors are mapped as in the other
        // calls.
        return service.getRoad(conversation.getId(),
                position,
                "YOUR_API_KEY")
                .onErrorResumeNext((Throwable throwable) -> Observable.error(toApiException(throwable)));
    }

    @Override
    public Observable<StreamTracks> fetchProfile() {
        // Returned as is, so errors here arrive unmapped rather than as ApiError.
        return localStore.getPlaylist();
    }

    @Override
    public Observable<Date> fetchLastModified() {
        return localStore.getPlaylistHeaders()
                .map(response -> response.headers().getDate("Last-Modified"))
                .onErrorResumeNext((Throwable throwable) -> Observable.error(toApiException(throwable)));
    }

    @NonNull
    @Override
    public Single<ArtworkRef> uploadRecording(@NonNull TrackEntry track) {
        // The track's title is treated as the path of the audio file to send.
        final File file = new File(track.getTitle());
        // Builds the multipart request: the duration goes as a text/plain field and the file goes
        // under form name "record" as audio/mpeg.
        RequestBody duration = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(track.getDuration()));
        MultipartBody.Part part = MultipartBody.Part.createFormData("record", file.getName(),
                RequestBody.create(MediaType.parse("audio/mpeg"), file));
        return recordingStore.postCard(duration, part)
                .onErrorResumeNext(throwable -> Single.error(toApiException(throwable)));
    }

    @NonNull
    @Override
    public Single<CardDetails> getCard(@NonNull String cardUrl) {
        return recordingStore.getCard(cardUrl)
                .onErrorResumeNext(throwable -> Single.error(toApiException(throwable)));
    }
}
