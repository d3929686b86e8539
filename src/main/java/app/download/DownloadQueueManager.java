/*
 * Runs per-station download and delete tasks against a LocalRepository and reports their progress
 * through one DefaultDownloadEventBus. Both task kinds reserve their station id in activeTasks
 * with putIfAbsent, so a second request for a reserved id is dropped. Downloads wait in
 * pendingTasks and processNext performs the task at its head, while deletes are performed as soon
 * as they are prepared. Each task's status stream is watched until a terminal flag, which frees
 * the id and calls processNext. Requests are discarded until start() has been called, and
 * processNext clears the running flag once nothing is queued or reserved.
 */
package app.download;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import events.DefaultDownloadEventBus;
import events.DownloadEventBus;
import events.RoadRepository;

import state.StateUtils;

import music.genre.Station2;

import app.pager.MutablePagerState;

import paging.PagerEvent;

import errors.ErrorReporter;

import repository.LocalRepository;

import localstation.ILocalStation;

import app.track.LocalTrack2;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;

import solnoto.road.business.task.DeleteTask;
import solnoto.road.business.task.DeleteTrackTask;
import solnoto.road.business.task.DownloadTask;
import solnoto.road.business.task.Task2;
import solnoto.road.business.task.TrackDownloadTask;

public class DownloadQueueManager implements DownloadQueue {

    @NonNull
    private final LocalRepository repository;
    /**
     * Doubles as the lock that orders isStarted reads against the idle check in processNext.
     */
    @NonNull
    private final AtomicBoolean running;
    /**
     * The head is the download processNext performs; it stays queued until its own status handler
     * removes it.
     */
    @NonNull
    private final ConcurrentLinkedQueue<DownloadTask> pendingTasks;
    /**
     * Keyed by station id and shared by download and delete tasks, so it blocks duplicate requests
     * across both kinds.
     */
    @NonNull
    private final ConcurrentMap<Integer, Task2> activeTasks;
    @NonNull
    private final DownloadEventBus eventBus;

    public DownloadQueueManager(@NonNull LocalRepository repository) {
        this.repository = repository;
        this.running = new AtomicBoolean(false);
        this.pendingTasks = new ConcurrentLinkedQueue<DownloadTask>();
        this.activeTasks = new ConcurrentHashMap<Integer, Task2>();
        this.eventBus = new DefaultDownloadEventBus();
        // Subscribed from the constructor, so pager states are posted as soon as the manager
        // exists.
        subscribeRepository();
    }

    private boolean isStarted() {
        synchronized (running) {
            return running.get();
        }
    }

    private void subscribeRepository() {
        // Runs on the io scheduler; each station loaded with argument 2 gets its pager state from
        // the bus, set to page count 4, and reposted as a PagerEvent.
        repository.loadTracks(2)
            .toObservable()
            .flatMap(Observable::fromIterable)
            .subscribeOn(Schedulers.io())
            .subscribe(s -> {
                MutablePagerState state = eventBus.getPagerState(s);
                state.setPageCount(4);
                eventBus.post(new PagerEvent(s, state));
            }, ErrorReporter::reportError);
    }

    private void processNext() {
        // Peeks rather than polls, because the head is removed only by its status handler in
        // enqueueTask.
        Task2 nextTask = pendingTasks.peek();
        boolean queueNotEmpty = nextTask != null && nextTask.activate();
        if (queueNotEmpty) {
            nextTask.perform();
        } else {
            // Going idle needs both an empty or unactivated queue and no reserved ids; with a
            // delete still in activeTasks, running stays true and the bus state is left alone.
            synchronized (running) {
                if (activeTasks.isEmpty()) {
                    running.set(false);
                    eventBus.setState(2);
                }
            }
        }
    }

    @Override
    public Single<List<ILocalStation>> loadTracks(int... type) {
        return repository.loadTracks(type);
    }

    @Override
    public void cancelTask(@NonNull Station2 conversation) {
        if (!isStarted()) {
            return;
        }
        Task2 cancelTask = activeTasks.get(conversation.getId());
        if (cancelTask != null) {
            // Cancelling only signals the task; its id is freed later by its status handler when a
            // terminal flag arrives.
            cancelTask.cancel();
        } else {
            // An unknown id still advances the queue, which also lets an idle queue switch itself
            // off.
            processNext();
        }
    }

    @Override
    public Single<List<LocalTrack2>> loadPlaylist(int type) {
        // Unlike loadTracks, this call is moved to the io scheduler and always passes 1 as the
        // second argument.
        return repository.loadPlaylist(type, 1)
            .subscribeOn(Schedulers.io());
    }

    @Override
    public boolean isActive() {
        return isStarted();
    }

    @NonNull
    @Override
    public RoadRepository getTaskObserver() {
        return eventBus;
    }

    @Override
    public void enqueueTask(@NonNull Station2 conversation, int force) {
        DownloadTask task = new TrackDownloadTask(conversation, eventBus, repository, force);
        // putIfAbsent reserves the id atomically; if a download or delete already holds it, the
        // new task is dropped and only processNext runs.
        if (activeTasks.putIfAbsent(conversation.getId(), task) != null) {
            processNext();
            return;
        }
        // Before start() the reservation is undone below and the request is discarded.
        if (isStarted()) {
            task.prepare().subscribe(handle -> {
                eventBus.getTracker().add(handle);
                // The status watcher is attached before the task is queued and performed, and
                // takeUntil ends it at the first terminal flag.
                handle.observePageCount().takeUntil(status -> {
                    if (StateUtils.hasFlag(status, 260)) {
                        activeTasks.remove(task.getTrack().getId());
                        // For flag 260 the head is polled, while the other two flags remove this
                        // exact task wherever it sits in the queue; both free the id and untrack
                        // the handle before processNext picks the next task.
                        pendingTasks.poll();
                        eventBus.getTracker().remove(handle);
                        processNext();
                        return true;
                    } else if (StateUtils.hasFlag(status, 2050) || StateUtils.hasFlag(status, 262402)) {
                        activeTasks.remove(task.getTrack().getId());
                        pendingTasks.remove(task);
                        eventBus.getTracker().remove(handle);
                        processNext();
                        return true;
                    }
                    return false;
                }).subscribe(aVoid -> {
                }, ErrorReporter::reportError);
                // Queued only after prepare succeeds; processNext then performs it if it is at the
                // head.
                pendingTasks.add(task);
                processNext();
            }, throwable -> {
                // A failed prepare frees the id so the station can be requested again.
                activeTasks.remove(conversation.getId());
                ErrorReporter.reportError(throwable);
                processNext();
            });
        } else {
            activeTasks.remove(conversation.getId());
        }
    }

    @Override
    public void start() {
        // Sets the flag without taking the running lock.
        running.set(true);
        eventBus.setState(1);
    }

    @Override
    public void resumeTasks() {
        // Re-enqueues each station loaded with arguments 0 and 1 using its stored quality, so
        // enqueueTask runs on the io thread; processNext on completion lets an empty result still
        // take the queue idle.
        repository
            .loadTracks(0, 1)
            .flatMapObservable(Observable::fromIterable)
            .subscribeOn(Schedulers.io())
            .subscribe(conversation -> enqueueTask(conversation, conversation.getQuality()),
                ErrorReporter::reportError,
                this::processNext);

    }

    @Override
    public void addTask(@NonNull Station2 download) {
        // Sharing activeTasks with downloads means a station cannot be deleted while its download
        // holds the id, and the other way round.
        DeleteTask task = new DeleteTrackTask(download, eventBus, repository);
        if (activeTasks.putIfAbsent(download.getId(), task) != null) {
            processNext();
            return;
        }
        if (isStarted()) {
            task.prepare().subscribe(handle -> {
                // Deletes bypass pendingTasks: once prepared, the task is activated and performed
                // at once, alongside any running download.
                if (task.activate()) {
                    eventBus.getTracker().add(handle);
                    handle.observePageCount().takeUntil(status -> {
                        // Any of these three flags ends the watch, frees the id and calls
                        // processNext so an idle queue can stop.
                        if (StateUtils.hasFlag(status, 1026)
                            || StateUtils.hasFlag(status, 2050)
                            || StateUtils.hasFlag(status, 262402)) {
                            activeTasks.remove(task.getTrack().getId());
                            eventBus.getTracker().remove(handle);
                            processNext();
                            return true;
                        }
                        return false;
                    }).subscribe(aVoid -> {
                    }, ErrorReporter::reportError);
                    task.perform();
                }
            }, throwable -> {
                activeTasks.remove(download.getId());
                ErrorReporter.reportError(throwable);
                processNext();
            });
        } else {
            activeTasks.remove(download.getId());
        }
    }
}
