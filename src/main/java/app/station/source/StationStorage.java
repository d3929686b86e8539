/*
 * Persistent store for station state: favorite station ids, the selected-tab flag, the last
 * playing station id and type, and per-station playback progress keyed by station id.
 */
package app.station.source;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import music.genre.TrackInfo;

public interface StationStorage {
    String[] getFavoriteStationIds();

    void clearPlaybackState(int stationId);

    void savePlaybackProgress(@NonNull TrackInfo trackInfo);

    @Nullable
    TrackInfo getPlaybackProgress(int stationId);

    void setFavoriteSelectedTab(boolean value);

    boolean isFavoriteSelectedTab();

    int getLastPlayingStationId();

    void setLastPlayingStation(int id, int type);

    boolean isFavoriteStationsUsed();

    void markFavoriteStationsUsed();

    int getLastPlayingStationType();

    void setFavoriteStationIds(String[] favoriteStationIds);
}
