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

import local.LocalStationInfo;

import data.Repository;

import genre.Conversation;

import api.ApiError;
import api.HttpError;

import logging.CrashReporter;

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
     * Shared by every instance; used as the retry count for fetching the track list.
     */
    private static int retryCount = 3;
    /**
     * Delay in seconds before a scheduled retry starts waiting for the network.
     */
    private static int startDelay = 3;

    protected final int quality;
    @NonNull protected AtomicBoolean cancelled;
    @NonNull protected AtomicBoolean finished;
    @NonNull protected AtomicInteger downloadedCount;
    protected int totalCount;

    @Nullable protected MutablePagerState progress;
    @NonNull protected boolean isNew;
    protected boolean started;
    @NonNull protected AtomicBoolean failed;
    @NonNull protected AtomicBoolean scheduled;
    @Nullable protected Throwable lastError;
    @Nullable protected LocalStationInfo cachedEntry;
    @Nullable protected gj.b_2 subscription;

    /**
     * Create new {@link TrackDownloadTask} instance.
     */
    public TrackDownloadTask(@NonNull Conversation track,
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
     * A 400 response or a full disk is final, but most other network or IO failures count as
     * transient.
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
        // IOException already covers the socket, host and SSL types; they are listed for clarity.
        return (throwable instanceof UnknownHostException
            || throwable instanceof SSLException
            || throwable instanceof SocketTimeoutException
            || throwable instanceof ApiError
            || throwable instanceof ConnectException
            || throwable instanceof SocketException
            || throwable instanceof IOException);
    }

    private void scheduleRetry() {
        // The flag keeps overlapping failures from queuing more than one retry. startDownload
        // clears it again.
        if (scheduled.compareAndSet(false, true)) {
            dj.b_2
                .t(startDelay, TimeUnit.SECONDS)
                .q(() -> subscription = repository
                    .waitForNetwork()
                    .s(pj.a_2.b())
                    .q(this::startDownload, this::onError), this::onError);
        }
    }

    @NonNull
    private dj.u_2<List<Track2>> loadTracks() {
        return repository
            .fetchTracks(track, quality)
            .T(retryCount)
            .X()
            .q((local) -> {
                // The total is kept so progress can be derived from the pending rows. For example,
                // 10 tracks with 4 pending gives 6 done.
                int total = totalCount = local.size();
                if (progress != null) {
                    progress.setSelectedIndex(total);
                }
                return local;
            });
    }

    private void startDownload() {
        // The state is created in createResult. Without it there is nothing to report progress to.
        if (progress == null) {
            return;
        }
        if (cancelled.get()) {
            finish();
            return;
        }

        final int id = track.getId();

        // Reset per attempt so a retry can download again after an earlier failure.
        failed.set(false);
        started = true;
        scheduled.set(false);
        dj.b_2
            .j(() -> progress.setPageCount(65794))
            .d(loadTracks())
            .l((v) -> {
                // A new entry inserts its tracks. An existing one updates them and deletes the
                // files the update returns.
                if (isNew) {
                    return repository.saveTracks(v, id);
                } else {
                    return repository.updateTracks(v, id).l(repository::deleteFiles);
                }
            })
            .l((v) -> repository.setLoadState(id, 1))
            .l((v) -> repository.getTracksByState(id, 0))
            .q((list) -> {
                if (cancelled.get()) {
                    // Emptying the list makes the download step a no-op after a cancel.
                    list.clear();
                    return list;
                }
                else {
                    downloadedCount.set(totalCount - list.size());
                    progress.setScrollOffset(downloadedCount.get());
                    progress.setPageCount(131330);
                    return list;
                }
            })
            .m(this::downloadTracks)
            .s(pj.a_2.b())
            .q(() -> {
                if (!cancelled.get()) {
                    // The entry is marked done and published to storage only when every track
                    // succeeded.
                    if (!failed.get()) {
                        if (progress != null) {
                            repository
                                .setLoadState(id, 2)
                                .n((v) -> repository.findLocalInfo(id))
                                .H(pj.a_2.b())
                                .E((s) -> {
                                    if (!cancelled.get()) {
                                        storage.add(
                                            new CacheEntry(s, progress)
                                        );
                                        progress.setPageCount(260);
                                    } else {
                                        finish();
                                    }
                                }, (err) -> onError(err));
                        }
                    } else {
                        // Per-track failures are stored in lastError instead of failing the
                        // stream, so they are classified here.
                        if (lastError != null && isRetryable(lastError)) {
                            if (progress != null) {
                                progress.setPageCount(524546);
                            }
                            scheduleRetry();
                        } else {
                            if (lastError != null) {
                                CrashReporter.report(lastError, true);
                            }
                            finish();
                        }
                    }
                } else {
                    finish();
                }
            }, (err) -> {
                // Errors from the setup chain, such as fetching or saving tracks, get the same
                // retry rule.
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

    @NonNull
    private dj.u_2<Boolean> downloadTrack(@NonNull LocalTrack2 item) {
        return dj.u_2
            .<Boolean>f((emitter) -> {
                // Once one track has failed, the rest are skipped without a network call, but the
                // stream still completes.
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
                        CrashReporter.report(e, true);
                        repository
                            .refresh(item)
                            .l(repository::redownload)
                            .C(pj.a_2.b())
                            .A(emitter::onSuccess, (error) -> {
                                CrashReporter.log(error);
                                // Only the first failure is kept, and that one decides whether a
                                // retry happens.
                                if (failed.compareAndSet(false, true)) {
                                    lastError = error;
                                }
                                emitter.onSuccess(false);
                            });
                    } catch (Throwable th) {
                        CrashReporter.report(th, true);
                        if (failed.compareAndSet(false, true)) {
                            lastError = th;
                        }
                        emitter.onSuccess(false);
                    }
                } else {
                    emitter.onSuccess(false);
                }
            })
            .l((s) -> {
                // Only successful tracks are marked state 1 and counted in progress.
                if (s) {
                    return repository
                        .setTrackState(item.getTrackId(), 1)
                        .q((v) -> {
                            if (progress != null) {
                                progress.setScrollOffset(downloadedCount.incrementAndGet());
                            }
                            return v;
                        });
                } else {
                    return dj.u_2.p(false);
                }
            });
    }

    @NonNull
    private dj.b_2 downloadTracks(@NonNull List<LocalTrack2> tracks) {
        return dj.q
            .D(tracks)
            .A((s) ->
                this
                    .downloadTrack(s)
                    .C(pj.a_2.a())
            )
            .h0((s) -> !cancelled.get())
            .F();
    }

    private void onError(Throwable throwable) {
        CrashReporter.report(throwable, true);
        finish();
    }

    private void finish() {
        // Cleanup runs at most once, whether it comes from cancel, an error or the end of a
        // download.
        if (finished.compareAndSet(false, true)) {
            dj.u_2
                .p(true)
                .m((start) -> {
                    // A new entry, or one this task already started on, is removed completely
                    // along with its files.
                    if (isNew || started) {
                        return repository
                            .getLocalTracks(track.getId())
                            .l(repository::deleteFiles)
                            .l((s) -> repository.deleteTracks(track))
                            .l((s) -> repository.deleteEntry(track))
                            .q((s) -> {
                                storage.remove(track.getId());
                                return true;
                            })
                            .F();
                    } else {
                        // an untouched existing entry gets its previous date and quality back
                        if (cachedEntry != null) {
                            return repository
                                .restoreEntry(
                                    cachedEntry.getId(),
                                    cachedEntry.getDate(),
                                    cachedEntry.getQuality()
                                )
                                .F();
                        } else {
                            return repository
                                .getLocalTracks(track.getId())
                                .l(repository::deleteFiles)
                                .l((s) -> repository.deleteTracks(track))
                                .l((s) -> repository.deleteEntry(track))
                                .q((s) -> {
                                    storage.remove(track.getId());
                                    return true;
                                })
                                .F();
                        }
                    }
                })
                .s(pj.a_2.b())
                .q(() -> {
                    if (progress != null) {
                        if (cancelled.get()) {
                            // The final state tells a cancel apart from a failure.
                            progress.setPageCount(2050);
                        } else {
                            progress.setPageCount(262402);
                        }
                    }
                }, (err) -> {
                    if (progress != null) {
                        progress.setPageCount(262402);
                    }
                    CrashReporter.log(err);
                });
        }
    }

    @Override
    public void cancel() {
        // Cleanup runs here only if downloading hasn't started or is waiting for a retry. An
        // active download finishes through the cancelled checks in startDownload.
        super.cancel();
        if (cancelled.compareAndSet(false, true)) {
            if (progress != null) {
                progress.setPageCount(514);
            }
            if (!started || scheduled.get()) {
                finish();
                if (subscription != null) {
                    subscription.dispose();
                }
            }
        }
    }

    @Override
    protected void runTask() {
        // The state is registered before downloading so storage can track it.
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
        // A blocking lookup; prepare runs this on the pj.a_2.b() scheduler. An existing entry gets
        // a new date and quality, and finish can restore the old ones.
        cachedEntry = repository.findLocalInfo(track.getId()).d();
        if (cachedEntry != null) {
            isNew = false;
            repository.updateEntry(track.getId(), new Date(), quality);
        } else {
            repository.createEntry(track, quality);
        }
        // A cancel that arrived before the state existed is applied here.
        if (cancelled.get()) {
            finish();
        }
        return progress;
    }

}
