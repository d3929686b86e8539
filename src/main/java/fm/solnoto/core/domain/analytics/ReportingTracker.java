package fm.solnoto.core.domain.analytics;

import androidx.annotation.NonNull;

import analytics.AnalyticsEvent;
import app.stats.StatisticsReporter;
import fm.solnoto.core.entity.analytics.TrackingEvent;

/**
 * The older screens' trackers: each event is a record of the app's statistics reporter.
 */
public class ReportingTracker implements EventTracker, AnalyticsTracker {

    @NonNull
    private final StatisticsReporter reporter;

    public ReportingTracker(@NonNull StatisticsReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void trackEvent(@NonNull TrackingEvent event) {
        reporter.logRecord(new AnalyticsEvent(event.getName(), event.getValue()));
    }

    @Override
    public void logLifecycleEvent(@NonNull String event, @NonNull String screen) {
        reporter.logRecord(new AnalyticsEvent(event).withParam("screen", screen));
    }

    @Override
    public void logEvent(@NonNull String event, @NonNull String category) {
        reporter.logRecord(new AnalyticsEvent(event).withParam("category", category));
    }
}
