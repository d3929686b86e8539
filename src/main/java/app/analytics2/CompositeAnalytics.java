/*
 * Fans each analytics call out to a fixed list of sinks, calling them one after another in the
 * order given to the constructor. With no sinks, every call does nothing.
 */
package app.analytics2;

import androidx.annotation.NonNull;

import analytics.AnalyticsEvent;
import analytics.AnalyticsEvent2;
import analytics.StartEvent;
import analytics.StatsEvent;

public class CompositeAnalytics implements AnalyticsSink {
    @NonNull
    private final AnalyticsSink[] delegates;

    /**
     * The varargs array is stored as is, so a caller that passes an explicit array shares that
     * array with this object.
     */
    public CompositeAnalytics(@NonNull AnalyticsSink... delegates) {
        this.delegates = delegates;
    }

    @Override // app.analytics2.AnalyticsSink
    public void saveEvent(@NonNull AnalyticsEvent2 event) {
        // Sinks run one after another on the caller's thread; an exception from one stops the
        // remaining sinks from receiving the event.
        for (AnalyticsSink sink : this.delegates) {
            sink.saveEvent(event);
        }
    }

    @Override // app.analytics2.AnalyticsSink
    public void saveStatsEvent(StatsEvent event) {
        for (AnalyticsSink sink : this.delegates) {
            sink.saveStatsEvent(event);
        }
    }

    @Override // app.analytics2.AnalyticsSink
    public void saveRecord(@NonNull AnalyticsEvent event) {
        for (AnalyticsSink sink : this.delegates) {
            sink.saveRecord(event);
        }
    }

    @Override // app.analytics2.AnalyticsSink
    public void saveSession(@NonNull StartEvent event) {
        for (AnalyticsSink sink : this.delegates) {
            sink.saveSession(event);
        }
    }
}
