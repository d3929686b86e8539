package data;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import app.track.LocalTrack2;
import app.track.Track2;
import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import localstation.ILocalStation;
import music.genre.Station2;

/**
 * What the road tasks ask of the stored stations and tracks, their files and the backend.
 */
public interface Repository {

    /** The station's road: its track list for the given depth. */
    @NonNull
    Observable<List<Track2>> fetchTracks(@NonNull Station2 station, int quality);

    @NonNull
    Completable waitForNetwork();

    @NonNull
    Single<Boolean> saveTracks(@NonNull List<Track2> tracks, int stationId);

    /** Stores the new list and answers the tracks it no longer holds. */
    @NonNull
    Single<List<LocalTrack2>> updateTracks(@NonNull List<Track2> tracks, int stationId);

    @NonNull
    Single<Boolean> deleteFiles(@NonNull List<LocalTrack2> tracks);

    @NonNull
    Single<Boolean> setLoadState(int stationId, int state);

    @NonNull
    Single<List<LocalTrack2>> getTracksByState(int stationId, int state);

    @NonNull
    Single<List<LocalTrack2>> getLocalTracks(int stationId);

    @NonNull
    Single<Boolean> setTrackState(int trackId, int state);

    @NonNull
    Single<Boolean> hasTrack(int stationId);

    @NonNull
    Maybe<ILocalStation> findLocalInfo(int stationId);

    /** Fetches the track's file and stores it encrypted; answers the track with its local URI. */
    @NonNull
    LocalTrack2 download(@NonNull LocalTrack2 track) throws IOException;

    void saveLocalPaths(int trackId, @NonNull Uri localUri, @Nullable Uri smallIconUri,
                        @Nullable Uri iconUri, @Nullable Uri imageBlurred);

    @NonNull
    Single<LocalTrack2> refresh(@NonNull LocalTrack2 track);

    @NonNull
    Single<Boolean> redownload(@NonNull LocalTrack2 track);

    @NonNull
    Single<Boolean> deleteTracks(@NonNull Station2 station);

    @NonNull
    Single<Boolean> deleteEntry(@NonNull Station2 station);

    void createEntry(@NonNull Station2 station, int quality);

    void updateEntry(int stationId, @NonNull Date date, int quality);

    @NonNull
    Single<Boolean> restoreEntry(int stationId, @NonNull Date date, int quality);
}
