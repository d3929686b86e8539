/*
 * Declares the playback-control contract on top of MetadataSource: starting and stopping tracking,
 * transport commands, station selection by id and type, favorites, and observation of playback
 * state, the play flag and per-station track lists. The station collaborators arrive through
 * setStationsInteractor. In the shown implementation, RadioStationInteractor, the station methods
 * only log a warning until that call is made.
 */
package app.playback;

import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import metadata.StationStreamUri;
import music.genre.Station2;
import music.genre.TrackInfo;
import requests.FavoriteRequest;
import stations.StationLoader;
import stations.StationsInteractor2;
import stations.StreamLoader;
import tracklist.TrackList;

public interface PlayerController extends MetadataSource {

    void startTracking();

    void stopTracking();

    void play();

    void pause();

    /**
     * In RadioStationInteractor, station type 0 selects a local station and 1 a stream station,
     * and other values do nothing.
     */
    void selectStationAsync(int stationId, int stationType);

    void selectStation(int stationId, int stationType);

    void previousTrack();

    void setCurrentStation(int stationId);

    void setStationsInteractor(@NonNull StationsInteractor2 sInteractor, @NonNull StationLoader stationLoader,
                               @NonNull StreamLoader streamLoader);

    @NonNull
    Maybe<Boolean> addFavoriteRequest(@NonNull FavoriteRequest request, int stationId);

    @NonNull
    Single<Boolean> checkTrackLiked(@NonNull String artist, @NonNull String trackTitle);

    @NonNull
    Observable<PlaybackStateCompat> getPlaybackState();

    Observable<Boolean> observeIsPlaying();

    void updatePlaybackProgress(@NonNull TrackInfo trackInfo);

    @NonNull
    StationStreamUri getStreamUri(@NonNull stream.Station2 station);

    @NonNull
    Observable<TrackList> observeTrackList(@NonNull Station2 station);

    void publishStation(@NonNull Station2 station);

}
