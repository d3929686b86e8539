/*
 * Adapts the StatisticsStore contract onto two collaborators. The four event-saving calls go
 * straight to an AnalyticsSink, while loading, saving and clearing session state go to a
 * SessionStore. It keeps no state beyond these two references, so ordering, throttling and
 * persistence depend entirely on the sink and store passed in.
 */
package app.analytics2;

import androidx.annotation.NonNull;

import analytics.AnalyticsEvent;
import analytics.AnalyticsEvent2;
import analytics.SessionState;
import analytics.StartEvent;
import analytics.StatsEvent;
import app.stats.StatisticsStore;

public class AnalyticsForwarder implements StatisticsStore {
    @NonNull
    private final AnalyticsSink eventSink;
    @NonNull
    private final SessionStore sessionStore;

    public AnalyticsForwarder(@NonNull AnalyticsSink eventSink, @NonNull SessionStore sessionStore) {
        this.eventSink = eventSink;
        this.sessionStore = sessionStore;
    }

    @Override // app.stats.StatisticsStore
    public void saveEvent(@NonNull AnalyticsEvent2 event) {
        this.eventSink.saveEvent(event);
    }

    @Override // app.stats.StatisticsStore
    public void saveStatsEvent(StatsEvent event) {
        this.eventSink.saveStatsEvent(event);
    }

    @Override // app.stats.StatisticsStore
    public void saveRecord(@NonNull AnalyticsEvent event) {
        this.eventSink.saveRecord(event);
    }

    @Override // app.stats.StatisticsStore
    public void saveSession(@NonNull StartEvent event) {
        this.eventSink.saveSession(event);
    }

    /**
     * Returns whatever the session store yields. With SharedPrefsSessionStore, that is a
     * SessionState filled with its defaults when nothing has been saved yet.
     */
    @Override // app.stats.StatisticsStore
    @NonNull
    public SessionState loadSession() {
        return this.sessionStore.getSessionInfo();
    }

    @Override // app.stats.StatisticsStore
    public void saveState(@NonNull SessionState state) {
        this.sessionStore.saveSessionInfo(state);
    }

    @Override // app.stats.StatisticsStore
    public void clearState() {
        this.sessionStore.clearSessionInfo();
    }
}
