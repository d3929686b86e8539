package app.playback3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import genre.GenreInfo;

import dj.u_2;

import local.LocalStationInfo;

import stream.StationReader;

import java.util.List;

/**
 * Type arguments use 0 for a local playlist and 1 for a stream station. Neighbour lookups wrap
 * around the saved local order.
 */
public interface StationManagerApi {
    void moveStation(int id, int type);
    void playStation(int id, int type);

    u_2<List<LocalStationInfo>> loadStations(int... ids);
    void addStation(@NonNull GenreInfo info);
    void removeStation(int id);

    @NonNull
    StationReader getManager();

    @Nullable
    GenreInfo findStationState(int id);

    @NonNull
    u_2<LocalStationInfo> getPreviousStation(int currentId);

    @NonNull
    u_2<LocalStationInfo> getNextStation(int currentId);
}
