package app.playback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import events.LocalEventSet;
import holder.StationHolder;
import io.reactivex.Observable;
import local.LocalStation2;
import music.genre.Station2;
import song.Track2;
import state.StateHolder;

/**
 * Adds station lookups, the current station list and station change notifications to the player
 * controller.
 */
public interface StationController extends PlayerController {

    @Nullable
    StationHolder getCurrentStation();

    @Nullable
    StationHolder findStation(int stationId, int stationType);

    @NonNull
    StateHolder<LocalEventSet<LocalStation2>> observeCurrentStations();

    @NonNull
    Observable<Station2> observeStationChanges();

    void playStation(int stationId, int stationType);

    /**
     * Returns a PlaybackStateCompat state constant, with STOPPED when no state is known.
     */
    int getPlaybackStateCode();

    void addToFavorites(@NonNull Track2 track, int stationId, int stationType, @NonNull String action);

}
