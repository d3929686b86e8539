/*
 * Extends PlayerController with several abilities: looking up the current station or a given one
 * by id and type, observing local stations and station changes, starting a station, reading the
 * current playback state code, and adding a track to favorites.
 */
package app.playback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Observable;
import media.TrackInfo;
import music.genre.Station2;
import solnoto.api.entity.station.local.LocalStation;
import state.StateHolder;
import stream.StreamSource;

public interface StationController extends PlayerController {

    @Nullable
    StreamSource<?> getCurrentStation();

    @Nullable
    StreamSource<?> findStation(int stationId, int stationType);

    @NonNull
    StateHolder<StreamSource<LocalStation>> observeCurrentStations();

    @NonNull
    Observable<Station2> observeStationChanges();

    void playStation(int stationId, int stationType);

    int getPlaybackStateCode();

    void addToFavorites(@NonNull TrackInfo track, int stationId, int stationType, @NonNull String action);

}
