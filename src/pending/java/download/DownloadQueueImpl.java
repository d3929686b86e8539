/*
 * Runs station downloads as tasks held in two structures: tasks maps station id to any task in
 * flight, so a station has at most one task, and pending is a FIFO of queued tasks whose head
 * processNext performs. Nothing is admitted until start sets the running flag; enqueueAt and
 * enqueue drop the station while the queue is not started. Each prepared task's state stream is
 * watched until an end mask appears, and then the task is removed from tasks, pending and the
 * active list before processNext runs again. When there is no valid head and tasks is empty,
 * processNext clears running and sets queue state 2.
 */
package download;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;

import music.genre.Station2;

import local.LocalStation2;

import progress.DownloadProgress;

import report.ErrorReporter;

import storage.DownloadRepository;

import so.q;
import so.u_2;

import state.DownloadState;
import state.DownloadStateImpl;
import state.MutableDownloadState;

import stats.data.StatsRepository;

import tracks.TrackItem;

import bits.BitMasks;

import solnoto.road.business.task.InstantDownloadTask;
import solnoto.road.business.task.InstantTask;
import solnoto.road.business.task.QueuedDownloadTask;
import solnoto.road.business.task.QueuedTask;
import solnoto.road.business.task.Task;

public class DownloadQueueImpl implements DownloadQueue {

    /**
     * Also used as the lock for the started check and the shutdown in processNext; start sets it
     * without taking that lock.
     */
    @NonNull
    private final AtomicBoolean running;
    @NonNull
    private final ConcurrentLinkedQueue<QueuedTask> pending;
    /**
     * Keyed by station id; putIfAbsent on this map is what rejects a second enqueue of a station
     * already in flight.
     */
    @NonNull
    private final ConcurrentMap<Integer, Task> tasks;
    /**
     * Shared state handed to every task and returned by getQueue, so observers see the active
     * tasks and the queue state.
     */
    @NonNull
    private final MutableDownloadState store;
    @NonNull
    private final DownloadRepository repository;

    public DownloadQueueImpl(@NonNull DownloadRepository repository) {
        this.repository = repository;

        this.running = new AtomicBoolean(false);

        this.pending = new ConcurrentLinkedQueue<>();
        this.tasks = new ConcurrentHashMap<>();
        this.store = new DownloadStateImpl();

        // The subscription is made from the constructor and its handle is not kept, so it runs
        // before start is ever called.
        subscribeToSource();
    }

    /**
     * Возвращает {@code true} если очередь загрузок запущена
     *
     * @return {@code true} если очередь запущена
     */
    private boolean isStarted() {
        synchronized (running) {
            return running.get();
        }
    }

    /**
     * Переводит прогресс записей со статусом 2 в состояние 4 и публикует его
     */
    private void subscribeToSource() {
        repository
                .getByStates(2)
                .I()
                .s(q::D)
                .d0(ep.a_2.b())
                .Z(key -> {
                    DownloadProgress loadStore = store.getProgress(key);
                    loadStore.setState(4);
                    store.post(new StatsRepository(key, loadStore));
                }, ErrorReporter::report);
    }

    /**
     * Запускает следующую задачу из очереди, а если задач нет, останавливает очередь
     */
    private void processNext() {
        QueuedTask task = pending.peek();
        // An invalid head is not removed here; it falls through to the shutdown branch, which
        // stops the queue only when no tasks remain.
        if (task != null && task.isValid()) {
            task.perform();
        } else {
            synchronized (running) {
                // Checked under the running lock so the queue is not marked stopped while any task
                // is still tracked.
                if (tasks.isEmpty()) {
                    running.set(false);
                    store.setQueueState(2);
                }
            }
        }
    }

    @Override
    public u_2<List<LocalStation2>> loadTracks(int... statuses) {
        return repository.getByStates(statuses);
    }

    @Override
    public void enqueueAt(@NonNull Station2 station, int index) {
        QueuedTask task = new QueuedDownloadTask(station, store, repository, index);
        // putIfAbsent returns null only for a new id; a station already tracked skips task
        // creation and just calls processNext.
        if (tasks.putIfAbsent(station.getId(), task) == null) {
            if (!isStarted()) {
                // The reservation is released so the same station can be enqueued again after
                // start.
                tasks.remove(station.getId());
                return;
            }
            // Preparation is asynchronous; the task joins pending only after prepare succeeds, and
            // processNext then performs whichever task is at the head, not necessarily this one.
            task.prepare()
                    .A(prepared -> {
                        store.getActiveTasks().add(prepared);
                        prepared
                                .observeState()
                                .g0(state -> {
                                    // On mask 260 pending drops its head, whereas masks 2050 and
                                    // 262402 remove this exact task from wherever it sits in
                                    // pending.
                                    if (BitMasks.has(state, 260)) {
                                        tasks.remove(task.getStation().getId());
                                        pending.poll();
                                        store.getActiveTasks().remove(prepared);
                                        processNext();
                                        return true;
                                    } else if (BitMasks.has(state, 2050) || BitMasks.has(state, 262402)) {
                                        tasks.remove(task.getStation().getId());
                                        pending.remove(task);
                                        store.getActiveTasks().remove(prepared);
                                        processNext();
                                        return true;
                                    }
                                    return false;
                                })
                                .Z(state -> {
                                }, ErrorReporter::report);
                        // The state observer is attached before the task enters pending and before
                        // processNext can perform it.
                        pending.add(task);
                        processNext();
                    }, ErrorReporter::report);
        } else {
            processNext();
        }

    }

    @Override
    public boolean isBusy() {
        // Busy means started, not that a task is running; the flag stays true until processNext
        // finds nothing left to track.
        return isStarted();
    }

    @Override
    public void cancel(@NonNull Station2 station) {
        // A queue that is not started ignores cancellation.
        if (!isStarted()) return;

        Task task = tasks.get(station.getId());
        if (task != null) {
            // Removal from tasks and pending is left to the state observer set up when the task
            // was enqueued.
            task.cancel();
        } else {
            // With no task for this station, processNext still runs, so the queue either performs
            // its head or stops if nothing is tracked.
            processNext();
        }
    }

    @Override
    public u_2<List<TrackItem>> getTracksPage(int limit) {
        return repository.getTracks(limit, 1)
                .C(ep.a_2.b());
    }

    @NonNull
    @Override
    public DownloadState getQueue() {
        // Returns the live shared state object, not a copy.
        return store;
    }

    @Override
    public void enqueue(@NonNull Station2 station) {
        // Instant tasks never enter pending; once prepared and valid they are performed directly,
        // and their end masks only touch tasks and the active list.
        InstantTask task = new InstantDownloadTask(station, store, repository);
        if (tasks.putIfAbsent(station.getId(), task) == null) {
            if (!isStarted()) {
                tasks.remove(station.getId());
                return;
            }
            task.prepare()
                    .A(prepared -> {
                        // Validity is checked after preparation; an invalid task releases its id
                        // and lets the queue advance instead of running.
                        if (task.isValid()) {
                            store.getActiveTasks().add(prepared);
                            prepared
                                    .observeState()
                                    .g0(state -> {
                                        if (BitMasks.has(state, 1026)) {
                                            tasks.remove(task.getStation().getId());
                                            store.getActiveTasks().remove(prepared);
                                            processNext();
                                            return true;
                                        } else if (BitMasks.has(state, 2050) || BitMasks.has(state, 262402)) {
                                            tasks.remove(task.getStation().getId());
                                            store.getActiveTasks().remove(prepared);
                                            processNext();
                                            return true;
                                        }
                                        return false;
                                    })
                                    .Z(state -> {
                                    }, ErrorReporter::report);
                            task.perform();
                        } else {
                            tasks.remove(task.getStation().getId());
                            processNext();
                        }
                    }, ErrorReporter::report);
        } else {
            processNext();
        }
    }

    @Override
    public void start() {
        // Stations enqueued before this call were dropped, so loadDownloads admits entries only
        // when it is called after start.
        running.set(true);
        store.setQueueState(1);
    }

    @Override
    public void loadDownloads() {
        // Stored entries in states 0 and 1 are re-enqueued at their saved queue index, and
        // processNext is passed as the third handler; if nothing was admitted and tasks is empty,
        // that call stops the queue.
        repository
                .getByStates(0, 1)
                .o(q::D)
                .d0(ep.a_2.b())
                .a0(station -> {
                    enqueueAt(station, station.getQueueIndex());
                }, ErrorReporter::report, this::processNext);
    }

}
