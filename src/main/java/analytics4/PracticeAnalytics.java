/*
 * Turns app events into "userAction" events sent through the EventLogger base: session starts,
 * promo views and clicks, debug messages, and chat callbacks, which are recorded as button clicks
 * with fixed names. Every event passes through the overridden logEvent, which adds SdkVersion and
 * all stored extra parameters before calling the base logEvent and writing a Logger.info line.
 * saveEvent and saveStatsEvent send nothing. They only store key/value pairs in extraParams, which
 * are then attached to every later event.
 */
package analytics4;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.EventLogger;
import app.analytics.EventSender;
import app.logging.Logger;
import analytics.AnalyticsEvent;
import analytics.AnalyticsEvent2;
import analytics.StartEvent;
import analytics.StatsEvent;

import java.util.HashMap;
import java.util.Map;

public class PracticeAnalytics extends EventLogger implements FmLogger {

    @NonNull
    private final String sdkVersion;

    /**
     * Grows for the object's lifetime: a repeated key overwrites the earlier value, and nothing
     * here removes entries.
     */
    @NonNull
    private final Map<String, String> extraParams = new HashMap<>();

    public PracticeAnalytics(@NonNull Context ctx, @NonNull EventSender sender, @NonNull String androidId, @NonNull String uid,
                             int sessionCount, @NonNull String advId, int sdkVersion) {

        super(ctx, sender, androidId, uid, sessionCount, advId);
        super.setOfflineMode(true);
        this.sdkVersion = String.valueOf(sdkVersion);

    }

    /**
     * Comma-joins values without a trailing separator, e.g. {"a","b","c"} gives "a,b,c". A null or
     * empty array gives "", and a null element is appended as "null".
     */
    private static String joinValues(String[] array) {
        if (array == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            String s = array[i];
            sb.append(s);
            if (i < array.length - 1) sb.append(",");
        }
        return sb.toString();
    }

    @NonNull
    private String boolToString(boolean v) {
        // Encodes booleans as "1" or "0" for event parameters.
        return String.valueOf(v ? 1 : 0);
    }

    @Override
    public void setTrackingInfo(@NonNull EventSender sender) {
        setSender(sender);
    }

    @Override
    public void saveEvent(@NonNull AnalyticsEvent2 e) {
        extraParams.put(e.getKey(), e.getValue());
    }

    @Override
    public void saveStatsEvent(StatsEvent e) {
        extraParams.put(e.getName(), joinValues(e.getValue()));
    }

    @Override
    public void saveRecord(@NonNull AnalyticsEvent e) {
        // not implemented
    }

    @Override
    public void saveSession(@NonNull StartEvent e) {

        Map<String, String> params = new HashMap<>();
        params.put("stationType", e.getStationType());
        params.put("StationAlias", e.getStationAlias());
        params.put("Duration", String.valueOf(e.getDuration()));
        params.put("IsAfterReboot", boolToString(e.isAfterReboot()));

        logEvent("userAction", "playback", params);

    }

    @Override
    public void trackPromoSubscribeClick(int promoNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("PromoNumber", String.valueOf(promoNumber));
        logEvent("userAction", "promoSubscribeClick", params);
    }

    @Override
    public void trackPromoShown(int promoNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("PromoNumber", String.valueOf(promoNumber));
        logEvent("userAction", "promoShown", params);
    }

    @NonNull
    @Override
    public String buildLogUrl(@NonNull String uid) {

        // appendEncodedPath inserts uid without percent-encoding, so uid "abc" gives the path
        // /devices/abc/logs over https, and a uid containing "/" adds extra path segments.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority("telemetry.example")
                .appendEncodedPath("devices")
                .appendEncodedPath(uid)
                .appendEncodedPath("logs");

        return builder.build().toString();

    }

    /**
     * Each chat callback is logged as a buttonClick with a fixed ButtonName and Place pair;
     * onStart, for example, records "close" on "micExplanationDialog".
     */
    @Override
    public void onStart() {
        trackButtonClick("close", "micExplanationDialog");
    }

    @Override
    public void onStop() {
        trackButtonClick("microphone", "chat");
    }

    @Override
    public void onError() {
        trackButtonClick("allow", "micPermission");
    }

    @Override
    public void onReady() {
        trackButtonClick("turnOn", "micExplanationDialog");
    }

    @Override
    public void onClose() {
        trackButtonClick("deny", "micPermission");
    }

    @Override
    public void trackDebug(@NonNull String type, @NonNull String message) {

        Map<String, String> params = new HashMap<>();
        params.put("DebugTag", type);
        params.put("DebugMessage", message);
        logEvent("userAction", "debug", params);

    }

    @Override
    public void logEvent(@NonNull String category, @NonNull String action, @Nullable Map<String, String> params) {

        // A non-null map from the caller is filled in place, so the caller's map ends up holding
        // SdkVersion and the extra params. A null one is replaced by a fresh map.
        if (params == null) params = new HashMap<>();

        params.put("SdkVersion", sdkVersion);
        // Applied after SdkVersion, so an extra param with that key replaces it; extra params also
        // overwrite any same-named entry supplied by the caller.
        params.putAll(extraParams);
        super.logEvent(category, action, params);

        // Passes the category as the first argument and the action followed by the complete
        // parameter map as the message.
        Logger.info(category, action + " " + params.toString());

    }

    public void trackButtonClick(@NonNull String buttonName, @NonNull String place) {

        Map<String, String> params = new HashMap<>();
        params.put("ButtonName", buttonName);
        params.put("Place", place);

        logEvent("userAction", "buttonClick", params);

    }

}
