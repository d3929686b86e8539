package app.analytics2;

import androidx.annotation.NonNull;

import app.model3.AnalyticsEvent;
import app.model3.AnalyticsEvent2;
import app.model3.StartEvent;
import app.model3.StatsEvent;

/**
 * Receiver for four kinds of analytics data. saveStatsEvent is the only method whose parameter is
 * not marked NonNull.
 */
public interface AnalyticsSink {
    void saveEvent(@NonNull AnalyticsEvent2 analyticsEvent2);

    void saveRecord(@NonNull AnalyticsEvent analyticsEvent);

    void saveSession(@NonNull StartEvent startEvent);

    void saveStatsEvent(StatsEvent statsEvent);
}
