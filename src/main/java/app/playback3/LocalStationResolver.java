package app.playback3;

import androidx.annotation.NonNull;

import music.genre.Station2;

/**
 * Looks up the offline station to switch to from the given one.
 */
public interface LocalStationResolver {

    @NonNull
    Station2 findStation(int stationId);
}
