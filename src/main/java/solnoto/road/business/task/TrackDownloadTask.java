/*
 * Downloads every track of a station at a given quality, reports progress on a pager state and
 * retries after network failures. prepare runs createResult, which creates the state and creates
 * or updates the local entry; runTask then registers the state and calls startDownload.
 * startDownload fetches the track list, saves or updates it, and downloads the pending tracks one
 * at a time. Failures set the shared failed flag and lastError. Retryable failures wait for the
 * network through scheduleRetry, and the others reach finish, which deletes the entry or restores
 * the previous one exactly once. The atomic flags keep cancel and these paths consistent across
 * the io and computation threads.
 */
package solnoto.road.business.task;

import android.system.ErrnoException;
import android.system.OsConstants;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.pager.MutablePagerState;
import app.pager.PagerState;

import app.track.LocalTrack2;
import app.track.Track2;

import cache.CacheEntry;

import store.Storage;

import localstation.ILocalStation;

import data.Repository;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import music.genre.Station2;

import exceptions.ApiError;
import exceptions.HttpError;

import errors.ErrorReporter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLException;

/**
 * Task to download a track.
 */
public class TrackDownloadTask extends TrackTask implements DownloadTask {

    /**
     * Passed to retry, so the track-list fetch is subscribed up to four times in all.
     */
    private static int retryCount = 3;
    /**
     * Seconds that scheduleRetry waits before it starts waiting for the network.
     */
    private static int startDelay = 3;

    protected final int quality;
    /**
     * Set once by cancel and checked between the steps of startDownload and after each track.
     */
    @NonNull protected AtomicBoolean cancelled;
    /**
     * Guards finish, so its cleanup runs only once.
     */
    @NonNull protected AtomicBoolean finished;
    /**
     * Number of tracks stored so far. downloadTrack increments it from computation threads.
     */
    @NonNull protected AtomicInteger downloadedCount;
    protected int totalCount;

    @Nullable protected MutablePagerState progress;
    /**
     * Stays true unless createResult finds an existing entry. It chooses between saveTracks and
     * updateTracks, and whether finish deletes the entry or restores it.
     */
    @NonNull protected boolean isNew;
    /**
     * Once set, finish deletes the entry even when the entry existed before this task.
     */
    protected boolean started;
    /**
     * Set by the first failing track, so the remaining tracks of that run are skipped. Each run of
     * startDownload resets it.
     */
    @NonNull protected AtomicBoolean failed;
    /**
     * True while a retry is pending, which stops scheduleRetry from queuing a second one and lets
     * cancel finish a waiting task.
     */
    @NonNull protected AtomicBoolean scheduled;
    /**
     * Holds the error of the track that first set failed.
     */
    @Nullable protected Throwable lastError;
    /**
     * The entry as it was before createResult updated it. finish uses it to put back the old date
     * and quality.
     */
    @Nullable protected ILocalStation cachedEntry;
    /**
     * The pending wait for the network, kept so cancel can dispose it.
     */
    @Nullable protected Disposable subscription;
    /**
     * Volatile because createResult runs on an io thread while cancel may be called from another
     * thread.
     */
    private volatile boolean prepared;

    /**
     * Create new {@link TrackDownloadTask} instance.
     */
    public TrackDownloadTask(@NonNull Station2 track,
                             @NonNull Storage storage,
                             @NonNull Repository repository,
                             int quality) {
        super(track, storage, repository);
        this.quality = quality;
        this.cancelled = new AtomicBoolean(false);
        this.finished = new AtomicBoolean(false);
        this.totalCount = 0;
        this.downloadedCount = new AtomicInteger(0);
        this.isNew = true;
        this.started = false;
        this.failed = new AtomicBoolean(false);
        this.scheduled = new AtomicBoolean(false);
    }

    /**
     * Returns true when restarting the whole run might succeed. A no-space IOException or an
     * HttpError with code 400 gives false, and a ConnectException gives true. Any other
     * IOException, such as FileNotFoundException, also gives true, while a plain RuntimeException
     * gives false.
     */
    private boolean isRetryable(@NonNull Throwable throwable) {
        // no space left on device: a retry would fail again
        if (throwable instanceof IOException
            && throwable.getCause() instanceof ErrnoException
            && ((ErrnoException) throwable.getCause()).errno == OsConstants.ENOSPC) {
            return false;
        }
        if (throwable instanceof HttpError && ((HttpError)throwable).getCode() == 400) {
            return false;
        }
        return (throwable instanceof UnknownHostException
            || throwable instanceof SSLException
            || throwable instanceof SocketTimeoutException
            || throwable instanceof ApiError
            || throwable instanceof ConnectException
            || throwable instanceof SocketException
            || throwable instanceof IOException);
    }

    /**
     * After startDelay seconds it subscribes to waitForNetwork, and on completion calls
     * startDownload again. An error goes to onError and so ends in finish.
     */
    private void scheduleRetry() {
        if (scheduled.compareAndSet(false, true)) {
            Completable
                .timer(startDelay, TimeUnit.SECONDS)
                .subscribe(() -> subscription = repository
                    .waitForNetwork()
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::startDownload, this::onError), this::onError);
        }
    }

    /**
     * singleOrError turns an empty stream, or one with more than one item, into an error. That
     * error reaches startDownload's error handler.
     */
    @NonNull
    private Single<List<Track2>> loadTracks() {
        return repository
            .fetchTracks(track, quality)
            .retry(retryCount)
            .singleOrError()
            .map((local) -> {
                // For example, 12 fetched tracks set totalCount to 12, and 12 is passed to
                // setSelectedIndex.
                int total = totalCount = local.size();
                if (progress != null) {
                    progress.setSelectedIndex(total);
                }
                return local;
            });
    }

    /**
     * Used both for the first run and for every retry. It returns early without progress, and runs
     * finish if the task is already cancelled.
     */
    private void startDownload() {
        if (progress == null) {
            return;
        }
        if (cancelled.get()) {
            finish();
            return;
        }

        final int id = track.getId();

        // These flags are reset on each run, so the run can schedule its own retry. started makes
        // finish delete even a pre-existing entry from now on.
        failed.set(false);
        started = true;
        scheduled.set(false);
        Completable
            .fromAction(() -> progress.setPageCount(65794))
            .andThen(loadTracks())
            .flatMap((v) -> {
                // A new entry gets the fetched list saved. An existing entry has its tracks
                // updated, and the result of updateTracks is passed to deleteFiles.
                if (isNew) {
                    return repository.saveTracks(v, id);
                } else {
                    return repository.updateTracks(v, id).flatMap(repository::deleteFiles);
                }
            })
            .flatMap((v) -> repository.setLoadState(id, 1))
            .flatMap((v) -> repository.getTracksByState(id, 0))
            .map((list) -> {
                // Emptying the list leaves downloadTracks nothing to do, so the completion handler
                // reaches its cancelled branch and runs finish.
                if (cancelled.get()) {
                    list.clear();
                    return list;
                }
                else {
                    // For example, totalCount 12 with 5 tracks pending gives downloadedCount 7,
                    // which becomes the scroll offset.
                    downloadedCount.set(totalCount - list.size());
                    progress.setScrollOffset(downloadedCount.get());
                    progress.setPageCount(131330);
                    return list;
                }
            })
            .flatMapCompletable(this::downloadTracks)
            .subscribeOn(Schedulers.io())
            .subscribe(() -> {
                if (!cancelled.get()) {
                    if (!failed.get()) {
                        if (progress != null) {
                            // Every track succeeded, so the load state becomes 2. The entry's info
                            // is read back and stored, paired with progress, as a CacheEntry in
                            // storage.
                            repository
                                .setLoadState(id, 2)
                                .flatMapMaybe((v) -> repository.findLocalInfo(id))
                                .subscribeOn(Schedulers.io())
                                .subscribe((s) -> {
                                    if (!cancelled.get()) {
                                        storage.add(
                                            new CacheEntry(s, progress)
                                        );
                                        progress.setPageCount(260);
                                    } else {
                                        // A cancel that arrived during this final step still gets
                                        // its cleanup.
                                        finish();
                                    }
                                }, (err) -> onError(err));
                        }
                    } else {
                        // Some tracks failed. lastError decides whether to wait and retry or to
                        // report the error and clean up.
                        if (lastError != null && isRetryable(lastError)) {
                            if (progress != null) {
                                progress.setPageCount(524546);
                            }
                            scheduleRetry();
                        } else {
                            if (lastError != null) {
                                ErrorReporter.reportError(lastError, true);
                            }
                            finish();
                        }
                    }
                } else {
                    finish();
                }
            }, (err) -> {
                // Errors here come from the chain itself, such as the fetch or database steps.
                // They are classified the same way as track failures.
                if (isRetryable(err)) {
                    if (progress != null) {
                        progress.setPageCount(524546);
                    }
                    scheduleRetry();
                } else {
                    onError(err);
                }
            });
    }

    /**
     * Emits false instead of an error for a failed track, so the concat in downloadTracks keeps
     * going. After the first failure the later tracks emit false without downloading.
     */
    @NonNull
    private Single<Boolean> downloadTrack(@NonNull LocalTrack2 item) {
        return Single
            .<Boolean>create((emitter) -> {
                if (!failed.get()) {
                    try {
                        LocalTrack2 track = repository.download(item);
                        if (track.getLocalUri() == null) {
                            throw new RuntimeException("Local path to track is null");
                        }
                        repository.saveLocalPaths(
                            track.getTrackId(),
                            track.getLocalUri(),
                            track.getLocalSmallIconUri(),
                            track.getLocalIconUri(),
                            track.getLocalImageBlurred()
                        );
                        emitter.onSuccess(true);
                    } catch (FileNotFoundException e) {
                        ErrorReporter.reportError(e, true);
                        repository
                            .refresh(item)
                            .flatMap(repository::redownload)
                            .observeOn(Schedulers.io())
                            .subscribe(emitter::onSuccess, (error) -> {
                                ErrorReporter.logError(error);
                                if (failed.compareAndSet(false, true)) {
                                    lastError = error;
                                }
                                emitter.onSuccess(false);
                            });
                    } catch (Throwable th) {
                        ErrorReporter.reportError(th, true);
                        // compareAndSet keeps only the error of the first failing track.
                        if (failed.compareAndSet(false, true)) {
                            lastError = th;
                        }
                        emitter.onSuccess(false);
                    }
                } else {
                    emitter.onSuccess(false);
                }
            })
            .flatMap((s) -> {
                // Only a successful track is marked with state 1 and counted. For example,
                // downloadedCount goes from 7 to 8.
                if (s) {
                    return repository
                        .setTrackState(item.getTrackId(), 1)
                        .map((v) -> {
                            if (progress != null) {
                                progress.setScrollOffset(downloadedCount.incrementAndGet());
                            }
                            return v;
                        });
                } else {
                    return Single.just(false);
                }
            });
    }

    /**
     * concatMapSingle runs the downloads one after another, each on the computation scheduler.
     * takeWhile checks cancelled on each result, so a cancel stops the sequence after the track in
     * progress.
     */
    @NonNull
    private Completable downloadTracks(@NonNull List<LocalTrack2> tracks) {
        return Observable
            .fromIterable(tracks)
            .concatMapSingle((s) ->
                this
                    .downloadTrack(s)
                    .subscribeOn(Schedulers.computation())
            )
            .takeWhile((s) -> !cancelled.get())
            .ignoreElements();
    }

    /**
     * Reports the error, then cleans up through finish.
     */
    private void onError(Throwable throwable) {
        ErrorReporter.reportError(throwable, true);
        finish();
    }

    /**
     * cancel, onError, a non-retryable failure or a cancelled run can all call this. The
     * compareAndSet lets only the first call do the cleanup.
     */
    private void finish() {
        if (finished.compareAndSet(false, true)) {
            Single
                .just(true)
                .flatMapCompletable((start) -> {
                    // Removes the files, tracks, entry and storage state of an entry that this
                    // task created or began overwriting.
                    if (isNew || started) {
                        return repository
                            .getLocalTracks(track.getId())
                            .flatMap(repository::deleteFiles)
                            .flatMap((s) -> repository.deleteTracks(track))
                            .flatMap((s) -> repository.deleteEntry(track))
                            .map((s) -> {
                                storage.remove(track.getId());
                                return true;
                            })
                            .ignoreElement();
                    } else {
                        // an untouched existing entry gets its previous date and quality back
                        if (cachedEntry != null) {
                            return repository
                                .restoreEntry(
                                    cachedEntry.getId(),
                                    cachedEntry.getDate(),
                                    cachedEntry.getQuality()
                                )
                                .ignoreElement();
                        } else {
                            // Without the earlier entry info there is nothing to restore, so the
                            // entry is deleted as for a new one.
                            return repository
                                .getLocalTracks(track.getId())
                                .flatMap(repository::deleteFiles)
                                .flatMap((s) -> repository.deleteTracks(track))
                                .flatMap((s) -> repository.deleteEntry(track))
                                .map((s) -> {
                                    storage.remove(track.getId());
                                    return true;
                                })
                                .ignoreElement();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {
                    // Writes 2050 into progress after a cancelled task and 262402 otherwise. The
                    // error branch also writes 262402.
                    if (progress != null) {
                        if (cancelled.get()) {
                            progress.setPageCount(2050);
                        } else {
                            progress.setPageCount(262402);
                        }
                    }
                }, (err) -> {
                    if (progress != null) {
                        progress.setPageCount(262402);
                    }
                    ErrorReporter.logError(err);
                });
        }
    }

    @Override
    public void cancel() {
        // Cleanup runs here only if the entry is set up and downloading hasn't started or is
        // waiting for a retry. An active download finishes through the cancelled checks in
        // startDownload.
        super.cancel();
        // compareAndSet makes repeated cancels do nothing.
        if (cancelled.compareAndSet(false, true)) {
            if (progress != null) {
                progress.setPageCount(514);
            }
            if (prepared && (!started || scheduled.get())) {
                finish();
                // Disposing the pending network wait stops it from calling startDownload again.
                if (subscription != null) {
                    subscription.dispose();
                }
            }
        }
    }

    @Override
    protected void runTask() {
        // A null progress means prepare has not run. startDownload then returns without doing
        // anything.
        if (progress != null) {
            storage.register(progress);
        }
        startDownload();
    }

    @NonNull
    @Override
    protected PagerState createResult() {
        progress = storage.createState(track);
        progress.setPageCount(8);
        // A blocking lookup; prepare runs this on the io scheduler. An existing entry gets
        // a new date and quality, and finish can restore the old ones.
        cachedEntry = repository.findLocalInfo(track.getId()).blockingGet();
        if (cachedEntry != null) {
            isNew = false;
            repository.updateEntry(track.getId(), new Date(), quality);
        } else {
            repository.createEntry(track, quality);
        }
        // Set only after the entry exists, so finish has something to clean up.
        prepared = true;
        // A cancel that arrived earlier saw prepared as false and skipped finish, so the cleanup
        // runs here.
        if (cancelled.get()) {
            finish();
        }
        return progress;
    }

}
