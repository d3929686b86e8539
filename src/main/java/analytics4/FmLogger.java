/*
 * Combines the tracking-info, chat-listener and analytics-sink contracts with promo, debug and
 * log-URL methods into one logger type, implemented by PracticeAnalytics.
 */
package analytics4;

import androidx.annotation.NonNull;

import app.analytics2.AnalyticsSink;
import chat3.ChatListener;

public interface FmLogger extends TrackingInfoSink, ChatListener, AnalyticsSink {

    void trackPromoSubscribeClick(int promoNumber);

    void trackPromoShown(int promoNumber);

    @NonNull
    String buildLogUrl(@NonNull String uid);

    void trackDebug(@NonNull String type, @NonNull String message);

}
