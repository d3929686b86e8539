package fm.solnoto.core.domain.analytics;

import androidx.annotation.NonNull;

/**
 * Records a screen's lifecycle steps and its users' actions.
 */
public interface AnalyticsTracker {

    void logLifecycleEvent(@NonNull String event, @NonNull String screen);

    void logEvent(@NonNull String event, @NonNull String category);
}
