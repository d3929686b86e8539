package solnoto.road.business.task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.pager.MutablePagerState;
import app.pager.PagerState;

import store.Storage;

import data.Repository;

import genre.Conversation;

import logging.CrashReporter;

public class DeleteTrackTask extends TrackTask implements DeleteTask {

    @Nullable protected MutablePagerState progress;

    public DeleteTrackTask(@NonNull Conversation track,
                           @NonNull Storage storage,
                           @NonNull Repository repository) {
        super(track, storage, repository);
    }

    @Override
    protected void runTask() {
        // The state is only set by createResult, so running before prepare has completed does
        // nothing.
        if (progress == null) {
            return;
        }

        progress.setPageCount(1028);

        repository
            .hasTrack(track.getId())
            .m((isCached) -> {
                if (isCached) {
                    return repository
                        .getLocalTracks(track.getId())
                        .l(repository::deleteFiles)
                        .l((__) -> repository.deleteTracks(track))
                        .l((__) -> repository.deleteEntry(track))
                        .q((__) -> {
                            storage.remove(track.getId());
                            return true;
                        })
                        .F();
                }
                // A track with nothing cached completes at once, so the success branch still runs.
                return dj.b_2.e();
            })
            .s(pj.a_2.b())
            .q(() -> {
                progress.setPageCount(1026);
                // Removed again here so the storage entry goes away even when nothing was cached.
                storage.remove(track.getId());
            }, error -> {
                // On failure the state is marked but the storage entry is left in place.
                progress.setPageCount(262402);
                CrashReporter.log(error);
            });
    }

    @NonNull
    @Override
    protected PagerState createResult() {
        progress = storage.createState(track);
        return progress;
    }

}
