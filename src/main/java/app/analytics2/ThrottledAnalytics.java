/*
 * Buffers playback sessions per station alias and status in SharedPrefsSessionStore, summing
 * durations within one day. It passes a single combined StartEvent to the delegate once a
 * different day is seen. Other events pass through unchanged. A full sweep over every alias-status
 * pair flushes pairs whose stored day is over. The sweep runs at construction and on a saveSession
 * call arriving an hour or more after the previous sweep; between sweeps, only the reported pair
 * is touched.
 */
package app.analytics2;

import androidx.annotation.NonNull;

import analytics.AnalyticsEvent;
import analytics.AnalyticsEvent2;
import analytics.StartEvent;
import analytics.StatsEvent;
import genre.GenreUtils;
import time.Clock2;

public class ThrottledAnalytics implements AnalyticsSink {
    private final long dayMillis;
    private final long hourMillis;
    @NonNull
    private final AnalyticsSink delegate;
    @NonNull
    private final String[] stationAliases;
    @NonNull
    private final String[] stationStatuses;
    // Time of the last pass over all stations
    private long lastFlushTime;
    @NonNull
    private final Clock2 clock;
    @NonNull
    private final SharedPrefsSessionStore store;

    private boolean isDifferentDay(long time1, long time2) {
        // Days are counted by integer division of the clock value by 86,400,000. So 86,399,999 and
        // 86,400,000 fall on different days although they are 1 ms apart, while any two values
        // inside the same block compare as the same day.
        return time1 / this.dayMillis != time2 / this.dayMillis;
    }

    private void recordPlayback(@NonNull StartEvent session) {
        String status = session.getStatus();
        String alias = session.getStationAlias();
        // A pair that was never recorded, or was removed, reads start 0 and duration 0.
        long startTime = this.store.getStartTime(status, alias);
        long duration = this.store.getDuration(status, alias);
        // Example: a stored start on day 19000 with 120 accumulated, and a session starting on day
        // 19001 with duration 30. This emits a StartEvent with the old start and 120, then stores
        // the new start with 30. A session on the same day would instead raise the stored duration
        // to 150.
        if (isDifferentDay(startTime, session.getStartTime())) {
            // A zero start means nothing has accumulated, so nothing is emitted and only the new
            // slot is saved.
            if (startTime != 0L) {
                this.delegate.saveSession(new StartEvent(startTime, status, alias, duration));
            }
            this.store.saveTimes(session.getStartTime(), status, alias, session.getDuration());
            return;
        }
        this.store.saveDuration(status, alias, duration + session.getDuration());
    }

    private void flushIfDayChanged(@NonNull String status, @NonNull String alias) {
        long startTime = this.store.getStartTime(status, alias);
        long timeDiff = this.clock.now();
        // Only a pair whose stored start lies on a day other than the clock's current one is
        // emitted and then removed, so each day's total reaches the delegate once.
        if (startTime != 0L && isDifferentDay(startTime, timeDiff)) {
            long duration = this.store.getDuration(status, alias);
            this.delegate.saveSession(new StartEvent(startTime, status, alias, duration));
            this.store.removeTimes(status, alias);
        }
    }

    public ThrottledAnalytics(@NonNull AnalyticsSink delegate, @NonNull SharedPrefsSessionStore store, @NonNull Clock2 clock) {
        this.hourMillis = 3600000L;
        this.dayMillis = 86400000L;
        String[] strArr = new String[3];
        strArr[0] = "online";
        strArr[1] = "offline";
        strArr[2] = "unknown";
        this.stationStatuses = strArr;
        this.stationAliases = GenreUtils.getGenres();
        this.lastFlushTime = 0L;
        this.delegate = delegate;
        this.store = store;
        this.clock = clock;
        // This loop comes after delegate, store and clock are assigned, because flushIfDayChanged
        // uses all three. Sweeping here sends totals left over from earlier days as soon as the
        // object exists.
        String[] strArr2 = this.stationAliases;
        for (String alias : strArr2) {
            for (String status : this.stationStatuses) {
                flushIfDayChanged(status, alias);
            }
        }
        // lastFlushTime is set after the sweep, so sessions within the first hour after
        // construction take the short path in saveSession.
        this.lastFlushTime = clock.now();
    }

    @Override // app.analytics2.AnalyticsSink
    public void saveEvent(@NonNull AnalyticsEvent2 event) {
        this.delegate.saveEvent(event);
    }

    @Override // app.analytics2.AnalyticsSink
    public void saveStatsEvent(StatsEvent event) {
        this.delegate.saveStatsEvent(event);
    }

    @Override // app.analytics2.AnalyticsSink
    public void saveRecord(@NonNull AnalyticsEvent event) {
        this.delegate.saveRecord(event);
    }

    @Override // app.analytics2.AnalyticsSink
    public synchronized void saveSession(@NonNull StartEvent session) {
        // Ignored sessions neither change stored totals nor trigger a sweep.
        if (session.isIgnored()) {
            return;
        }
        // Within an hour of the last pass only the reported station is updated
        if (this.clock.now() - this.lastFlushTime < this.hourMillis) {
            recordPlayback(session);
            return;
        }
        String[] strArr = this.stationAliases;
        for (String alias : strArr) {
            for (String status : this.stationStatuses) {
                // In a sweep, only a session whose alias and status both appear in the arrays
                // reaches recordPlayback. Its own pair is not passed to flushIfDayChanged, since
                // recordPlayback handles a day change for that pair itself.
                if (alias.equals(session.getStationAlias()) && status.equals(session.getStatus())) {
                    recordPlayback(session);
                } else {
                    flushIfDayChanged(status, alias);
                }
            }
        }
        // Example: with the hour at 3,600,000 and this set to 10,000,000, sessions up to clock
        // 13,599,999 take the short path, and one at 13,600,000 triggers the next sweep.
        this.lastFlushTime = this.clock.now();
    }
}
