package app.playback3;

import androidx.annotation.NonNull;

import music.genre.Station2;

/**
 * Looks up the online station to switch to from the given one.
 */
public interface StreamStationResolver {

    @NonNull
    Station2 findStation(int stationId);
}
