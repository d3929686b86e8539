/*
 * Lets callers replace the EventSender a logger sends through.
 */
package analytics4;

import androidx.annotation.NonNull;

import app.analytics.EventSender;

public interface TrackingInfoSink {

    void setTrackingInfo(@NonNull EventSender sender);

}
