package fm.solnoto.core.domain.analytics;

import androidx.annotation.NonNull;

import fm.solnoto.core.entity.analytics.TrackingEvent;

/**
 * Records a screen's tracking events.
 */
public interface EventTracker {

    void trackEvent(@NonNull TrackingEvent event);
}
