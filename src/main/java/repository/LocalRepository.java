package repository;

import java.util.List;

import app.track.LocalTrack2;
import data.Repository;
import io.reactivex.Single;
import localstation.ILocalStation;

/**
 * The stored stations (by their load state: 0 new, 1 loading, 2 stored) and their tracks.
 */
public interface LocalRepository extends Repository {

    Single<List<ILocalStation>> loadTracks(int... states);

    Single<List<LocalTrack2>> loadPlaylist(int stationId, int trackState);
}
