package app.download;

import androidx.annotation.NonNull;

import dj.u_2;

import events.RoadRepository;

import java.util.List;

import station.LocalStationInfo;

import app.track.LocalTrack2;

/**
 * Read access to stored tracks and to the task event observer.
 */
public interface DownloadSource {

    /**
     * States are passed as varargs, so several states can be loaded in one query.
     */
    u_2<List<LocalStationInfo>> loadTracks(int... states);

    u_2<List<LocalTrack2>> loadPlaylist(int type);

    @NonNull
    RoadRepository getTaskObserver();
}
