package app.download;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

import app.track.LocalTrack2;
import events.RoadRepository;
import io.reactivex.Single;
import localstation.ILocalStation;

/**
 * The stored tracks while the app has no station downloads: no downloaded station and no stored
 * track, and no download progress to report.
 */
public class EmptyDownloadSource implements DownloadSource {

    @NonNull
    private final RoadRepository taskObserver = new events.DefaultDownloadEventBus();

    @Override
    public Single<List<ILocalStation>> loadTracks(int... states) {
        return Single.just(Collections.emptyList());
    }

    @Override
    public Single<List<LocalTrack2>> loadPlaylist(int type) {
        return Single.just(Collections.emptyList());
    }

    @NonNull
    @Override
    public RoadRepository getTaskObserver() {
        return taskObserver;
    }
}
