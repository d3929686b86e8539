/*
 * Deletes a cached track's local files, track rows and entry through the repository on an io
 * thread, and reports the outcome on a pager state. prepare must run createResult first; otherwise
 * runTask finds no progress and deletes nothing. Success writes 1026 into progress and an error
 * writes 262402, after which the error is only logged.
 */
package solnoto.road.business.task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.pager.MutablePagerState;
import app.pager.PagerState;

import store.Storage;

import data.Repository;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;
import music.genre.Station2;

import errors.ErrorReporter;

public class DeleteTrackTask extends TrackTask implements DeleteTask {

    /**
     * Assigned only in createResult, so it stays null until prepare has run.
     */
    @Nullable protected MutablePagerState progress;

    public DeleteTrackTask(@NonNull Station2 track,
                           @NonNull Storage storage,
                           @NonNull Repository repository) {
        super(track, storage, repository);
    }

    @Override
    protected void runTask() {
        if (progress == null) {
            return;
        }

        progress.setPageCount(1028);

        // If hasTrack emits false, the chain completes at once and only the success handler runs.
        repository
            .hasTrack(track.getId())
            .flatMapCompletable((isCached) -> {
                if (isCached) {
                    // Each flatMap waits for the step before it, so files are deleted before the
                    // track rows, and the rows before the entry.
                    return repository
                        .getLocalTracks(track.getId())
                        .flatMap(repository::deleteFiles)
                        .flatMap((__) -> repository.deleteTracks(track))
                        .flatMap((__) -> repository.deleteEntry(track))
                        .map((__) -> {
                            storage.remove(track.getId());
                            return true;
                        })
                        .ignoreElement();
                }
                return Completable.complete();
            })
            .subscribeOn(Schedulers.io())
            .subscribe(() -> {
                progress.setPageCount(1026);
                storage.remove(track.getId());
            }, error -> {
                progress.setPageCount(262402);
                ErrorReporter.logError(error);
            });
    }

    @NonNull
    @Override
    protected PagerState createResult() {
        // Runs on the io scheduler through TrackTask.prepare.
        progress = storage.createState(track);
        return progress;
    }

}
