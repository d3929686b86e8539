/*
 * Read side of the download queue: loads stations by state codes, loads a playlist by type, and
 * exposes the task-event observer.
 */
package app.download;

import androidx.annotation.NonNull;

import io.reactivex.Single;

import events.RoadRepository;

import java.util.List;

import localstation.ILocalStation;

import app.track.LocalTrack2;

public interface DownloadSource {

    Single<List<ILocalStation>> loadTracks(int... states);

    Single<List<LocalTrack2>> loadPlaylist(int type);

    @NonNull
    RoadRepository getTaskObserver();
}
