/*
 * Declares station management: playing and moving stations by id and type, loading, storing and
 * removing stations, reading the station manager, and finding the previous or next station
 * asynchronously.
 */
package app.playback3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import genre.GenreInfo;

import io.reactivex.Single;

import localstation.ILocalStation;

import stream.StationReader;

import java.util.List;

public interface StationManagerApi {
    void moveStation(int id, int type);
    void playStation(int id, int type);

    Single<List<ILocalStation>> loadStations(int... ids);
    void addStation(@NonNull GenreInfo info);
    void removeStation(int id);

    @NonNull
    StationReader getManager();

    @Nullable
    GenreInfo findStationState(int id);

    @NonNull
    Single<ILocalStation> getPreviousStation(int currentId);

    @NonNull
    Single<ILocalStation> getNextStation(int currentId);
}
