/*
 * Routes playback analytics. Events, stats events and records are written to a StatisticsStore,
 * records are also forwarded to an optional listener, and user properties and named events go
 * straight to the sink tracker. Listening time is measured by timers from newTimer, chosen by the
 * tracking and restoring flags, and each finished session is saved as a StartEvent. With restoring
 * on, the timer keeps saving snapshots of the running session to the store. The next construction
 * with restoring reports such a leftover snapshot as a background session and then clears it.
 */
package app.stats;

import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import analytics.AnalyticsEvent;
import app.analytics.AnalyticsTracker2;
import analytics.AnalyticsEvent2;
import analytics.SessionState;
import analytics.StartEvent;
import analytics.StatsEvent;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import solnoto.api.entity.station.Station;

public class PlaybackStatistics implements StatisticsReporter {

    @NonNull
    private final StatisticsStore store;

    /**
     * May be null; records are then only stored.
     */
    @Nullable
    private final AnalyticsTracker2 listener;

    @NonNull
    private final AnalyticsTracker2 sink;

    /**
     * Period in seconds between ScheduledTimer snapshots, and also the delay before the first one.
     */
    private final int delaySeconds;

    /**
     * When false, newTimer hands out timers that record nothing.
     */
    private final boolean tracking;

    /**
     * Turns on both the timer snapshots and the replay of a saved snapshot at construction.
     */
    private final boolean restoring;

    public PlaybackStatistics(
            @NonNull StatisticsStore store,
            @Nullable AnalyticsTracker2 listener,
            @NonNull AnalyticsTracker2 sink,
            int delaySeconds,
            boolean tracking,
            boolean restoring
    ) {
        this.store = store;
        this.listener = listener;
        this.sink = sink;
        this.delaySeconds = delaySeconds;
        this.tracking = tracking;
        this.restoring = restoring;
        // A snapshot with zero elapsed seconds is ignored and left in the store. Any other is
        // reported with isBackground true and then cleared, so it is reported once.
        if (restoring) {
            SessionState sessionState = store.loadSession();
            if (sessionState.getElapsedSeconds() != 0) {
                reportSession(
                        sessionState.getStationType(),
                        sessionState.getStationName(),
                        sessionState.getElapsedSeconds(),
                        true,
                        sessionState.getStartTime()
                );
                store.clearState();
            }
        }
    }

    private void reportSession(
            int stationType,
            String stationName,
            long secondsElapsed,
            boolean isBackground,
            long startTime
    ) {
        // Type 1 maps to online and 0 to offline; anything else, such as the timer default 2, maps
        // to unknown.
        String type = "unknown";
        switch (stationType) {
            case 1:
                type = "online";
                break;
            case 0:
                type = "offline";
                break;
        }
        store.saveSession(new StartEvent(startTime, type, stationName, secondsElapsed, isBackground));
    }

    @Override
    public void logPlayEvent(@NonNull AnalyticsEvent2 event) {
        store.saveEvent(event);
    }

    @Override

    public void logStatsEvent(@NotNull StatsEvent statEvent) {
        store.saveStatsEvent(statEvent);
    }

    @Override
    public void logRecord(@NonNull AnalyticsEvent event) {
        // The record is stored first, then mirrored to the listener by name and params.
        store.saveRecord(event);
        if (listener != null) {
            listener.logEvent(event.getName(), event.getParams());
        }
    }

    @Override
    public void logProperty(String key, String value) {
        sink.setUserProperty(key, value);
    }

    @Override
    public void logEvent(@NonNull String eventName, @Nullable Bundle params) {
        sink.logEvent(eventName, params);
    }

    @Override
    @NonNull
    public StationTimer newTimer() {
        // With tracking off the result is a NoopTimer whatever restoring is; otherwise restoring
        // picks the snapshotting timer. Each call returns a new, independent timer.
        if (tracking) {
            if (restoring) {
                return new ScheduledTimer();
            } else {
                return new BaseTimer();
            }
        } else {
            return new NoopTimer();
        }
    }

    private class BaseTimer implements StationTimer {

        /**
         * Wall-clock start in milliseconds, reported as the session start time.
         */
        protected long startTime = -1;

        /**
         * Monotonic start taken from elapsedRealtime and used for the duration; -1 means the timer
         * is not running.
         */
        protected long startElapsed = -1;

        protected int stationType = 2;

        @NonNull
        protected String stationName = "unknown";

        @Override
        public synchronized void start(@NonNull Station station) {
            // Calling start again while running restarts the clock and replaces the station data,
            // and the earlier span is not reported.
            startTime = System.currentTimeMillis();
            startElapsed = SystemClock.elapsedRealtime();
            stationType = station.getType();
            stationName = station.getName();
        }

        @Override
        public synchronized void stop() {
            // Only a running timer reports, and setting startElapsed back to -1 afterwards makes a
            // second stop do nothing.
            if (startElapsed != -1) {
                long elapsed = elapsedSeconds();
                reportSession(
                        stationType,
                        stationName,
                        elapsed,
                        false,
                        startTime
                );
                startElapsed = -1;
            }
        }

        @Override
        public synchronized void reset() {
            startElapsed = -1;
        }

        protected synchronized long elapsedSeconds() {
            if (startElapsed == -1) {
                return -1;
            } else {
                // Gives whole seconds, truncated: 59,999 ms yields 59.
                return (SystemClock.elapsedRealtime() - startElapsed) / 1000;
            }
        }

    }

    /**
     * While a session runs, its state is saved to the store every delaySeconds, so it can be
     * reported by a later restoring construction even if stop never runs.
     */
    private class ScheduledTimer extends BaseTimer {

        @Nullable
        protected Disposable tickSubscription = null;

        /**
         * Runs on an io scheduler thread. It is synchronized with start, stop and reset, so it
         * never saves a half-updated session, and it writes nothing once the timer is stopped.
         */
        private synchronized void flush() {
            if (startElapsed != -1) {
                store.saveState(new SessionState(
                        stationType,
                        stationName,
                        elapsedSeconds(),
                        startTime
                ));
            }
        }

        @Override
        public synchronized void start(@NonNull Station station) {
            super.start(station);
            // A ticker still running from an earlier start is reused rather than doubled.
            if (tickSubscription == null) {
                tickSubscription = Observable.interval(delaySeconds, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .subscribe((v) -> flush());
            }
        }

        @Override
        public synchronized void reset() {
            super.reset();
            if (tickSubscription != null) {
                // Reset discards the session, so its saved snapshot is cleared too and nothing is
                // replayed later.
                tickSubscription.dispose();
                tickSubscription = null;
            }
            store.clearState();
        }

        @Override
        public synchronized void stop() {
            // The ticker is disposed before the snapshot is cleared, so no later flush can save a
            // state that would be replayed as a duplicate of the session reported below.
            if (tickSubscription != null) {
                tickSubscription.dispose();
                tickSubscription = null;
            }
            // The snapshot is cleared only for a running session; super.stop then reports that
            // session normally.
            if (startElapsed != -1) {
                store.clearState();
            }
            super.stop();
        }

    }

    /**
     * Used when tracking is off; every call does nothing.
     */
    private static class NoopTimer implements StationTimer {

        @Override
        public void start(@NonNull Station station) {
        }

        @Override
        public void stop() {
        }

        @Override
        public void reset() {
        }


    }

}
