/*
 * Talks to the rating API: it fetches the per-service rating config, decides whether a perception
 * prompt may be shown, and sends user feedback. Every entry point does nothing while
 * SdkState.initialized is true, and a Throwable caught around the scheduling code sets it to true,
 * so after one such failure every method here is skipped. Network requests run on
 * AsyncTask.THREAD_POOL_EXECUTOR and parse the JSON reply there, updating ServiceConfig state. The
 * canAsk methods return the string "good" when asking is allowed and null otherwise.
 */
package vigo.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import perception.PerceptionType;
import vigo.sdk.configs.SdkSettings;

public class FeedbackUtils {

    /**
     * Holds the most recent feedback request; each sendUserFeedback call replaces it.
     */
    private static AsyncTask<Void, Void, Void> feedbackTask = null;

    /**
     * Fetches the rating config only when ServiceConfig reports an update is needed or when manual
     * is true; the request is stored in SdkState.apiTask and runs on the thread pool.
     */
    public static void updateRate(String serviceId, boolean manual) {
        try {
            if (!SdkState.initialized) {
                boolean updateNecessary = ServiceConfig.isUpdateNecessary(serviceId);
                VigoLogger.logDebug("VigoFeedbackUtils", "is config update necessary: " + updateNecessary);

                if (updateNecessary || manual) {
                    VigoLogger.logDebug("VigoFeedbackUtils", "Update!");
                    SdkState.apiTask = new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {
                            // eid is the MD5 hex of ANDROID_ID, or empty when there is no app
                            // context; lang is added only when SdkState.language is set; v carries
                            // ServiceConfig.maxRetries.
                            JsonResponse r = SdkState.testSession.httpClient.get(
                                    SdkSettings.getApiUrl() +
                                            "/uxzoom/2/service/rate" +
                                            "?v=" + ServiceConfig.maxRetries +
                                            "&svcid=" + serviceId +
                                            "&cid=" + SdkState.userIdHint +
                                            "&eid=" + (SdkState.appContext != null ? TelemetryEventCollector.md5Hex(android.provider.Settings.Secure.getString(SdkState.appContext.getContentResolver(),
                                            android.provider.Settings.Secure.ANDROID_ID)) : "") +
                                            (SdkState.language != null ? "&lang=" + SdkState.language.getLanguageTag() : ""),
                                    new HashMap<String, String>()
                            );

                            // Parse failures that surface as JSONException or NullPointerException
                            // are logged and the task still ends normally; other exceptions are
                            // not caught here.
                            try {
                                JSONObject apiResponse = r.toJson();
                                ConfigParser.parseStarsConfig(SdkState.appContext, serviceId, apiResponse);
                            } catch (JSONException | NullPointerException ex) {
                                VigoLogger.logErrorWithError("VigoFeedbackUtils", "config parsing exception: ", ex);
                            }
                            return null;
                        }
                    };

                    SdkState.apiTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        } catch (Throwable e) {
            SdkState.initialized = true;
            VigoLogger.logDebug("VigoFeedbackUtils", e.getMessage());
        }
    }

    /**
     * Returns "good" at the first PerceptionType, in enum order, that the service config allows.
     * It returns null when none is allowed, when no config exists, while SdkState.initialized is
     * true, or after an error. Unlike canAskPerception2 it never clears any perception time.
     */
    @Nullable
    static String canAskAnyPerception2(String serviceId, @Nullable FeedbackCallback listener) {
        String result = null;
        try {
            if (!SdkState.initialized) {

                ServiceConfig serviceConfig = ServiceConfig.getConfig(serviceId);

                if (serviceConfig != null) {
                    VigoLogger.logDebugFormat("VigoFeedbackUtils", "canAskAnyPerception() Config found : %s", serviceConfig.toString());
                    Context appContext = SdkState.appContext;
                    boolean allowSend = false;
                    for (PerceptionType userCanRatePerception : PerceptionType.values()) {
                        // here we should check if the user rate is allowed
                        if (serviceConfig.isAllowed(appContext, listener, userCanRatePerception)) {
                            // Stops at the first allowed perception, so the remaining types are
                            // not checked.
                            allowSend = true;
                            break;
                        }
                    }

                    if (allowSend) {
                        VigoLogger.logDebug("VigoFeedbackUtils", "canAskAnyPerception() userRate allowed");
                        result = "good";

                    }
                } else {
                    VigoLogger.logDebug("VigoFeedbackUtils", "canAskAnyPerception() Config not found");
                }
            }
        } catch (Throwable e) {
            SdkState.initialized = true;
            VigoLogger.logDebug("VigoFeedbackUtils", e.getMessage());
        }
        return result;
    }

    /**
     * Runs the same check for one perceptionType; with consume true, a positive answer also calls
     * clearLastPerceptionTime for that type before returning "good", while a denied check changes
     * nothing.
     */
    @Nullable
    static String canAskPerception2(String serviceId, boolean consume, @Nullable FeedbackCallback listener, PerceptionType perceptionType) {
        String result = null;
        try {
            if (!SdkState.initialized) {

                ServiceConfig serviceConfig = ServiceConfig.getConfig(serviceId);

                if (serviceConfig != null) {
                    VigoLogger.logDebugFormat("VigoFeedbackUtils", "canAskPerception() Config found : %s", serviceConfig.toString());
                    // check if the user rate is allowed for the perception
                    if (serviceConfig.isAllowed(SdkState.appContext, listener, perceptionType)) {
                        VigoLogger.logDebug("VigoFeedbackUtils", "canAskPerception() userRate allowed");
                        if (consume) {
                            serviceConfig.clearLastPerceptionTime(perceptionType);
                        }
                        result = "good";
                    }
                } else {
                    VigoLogger.logDebug("VigoFeedbackUtils", "canAskPerception() Config not found");
                }
            }
        } catch (Throwable e) {
            SdkState.initialized = true;
            VigoLogger.logDebug("VigoFeedbackUtils", e.getMessage());
        }
        return result;
    }

    /**
     * Schedules the feedback request on the thread pool and returns at once. A reply timestamp
     * updates ServiceConfig.serverTime and this service's feedback time, and also that
     * perception's last time when feedbackData.type is non-empty.
     */
    static void sendUserFeedback(String serviceId, String widgetId, @NonNull FeedbackData feedbackData, String userFeedbackType) {
        try {
            if (!SdkState.initialized) {
                VigoLogger.logDebug("VigoFeedbackUtils", "sendUserFeedback: send");
                feedbackTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {

                        String cid = SdkState.userIdHint;

                        String eidStr = "";

                        if (SdkState.appContext != null) {
                            String androidId =
                                    android.provider.Settings.Secure.getString(SdkState.appContext.getContentResolver(),
                                            android.provider.Settings.Secure.ANDROID_ID);
                            eidStr = TelemetryEventCollector.md5Hex(androidId);
                        }

                        // getParams() is appended right after the sdk_version value, so it must
                        // supply its own leading '&' for each parameter; type is added only for a
                        // non-empty userFeedbackType.
                        String url = SdkSettings.getApiUrl() +
                                "/uxzoom/2/rate" +
                                "?cid=" + cid +
                                "&svcid=" + serviceId +
                                "&wid=" + widgetId +
                                "&eid=" + eidStr +
                                "&version=" + ServiceConfig.maxRetries +
                                "&sdk_variant=" + SdkSettings.getAppCode() +
                                "&sdk_version=" + SdkSettings.getRequestPort() +
                                feedbackData.getParams() +
                                (!userFeedbackType.isEmpty() ? "&type=" + userFeedbackType : "");

                        if (SdkState.testListener != null) {
                            VigoLogger.logDebug("VigoFeedbackUtils", "Add custom fields");
                            Map<String, String> customFieldsMap = SdkState.testListener.extraFields;

                            if (customFieldsMap != null) {
                                String customFieldsString = "";
                                // Each entry becomes key%3Dvalue and entries are joined with %2C,
                                // in the map's iteration order; backslashes are doubled before
                                // commas are escaped, so the added escape backslashes are not
                                // doubled again. For example, {a=x,y} gives a%3Dx\,y.
                                for (Map.Entry<String, String> entry : customFieldsMap.entrySet()) {
                                    if (!customFieldsString.isEmpty()) {
                                        customFieldsString += "%2C";
                                    }
                                    customFieldsString += (entry.getKey() + "%3D" + entry.getValue())
                                            .replace("\\", "\\\\").replace(",", "\\,");
                                }
                                // A non-null but empty map still appends &custom= with an empty
                                // value.
                                url += ("&custom=" + customFieldsString);
                                VigoLogger.logDebug("VigoFeedbackUtils", "Custom fields: " + customFieldsString);
                            }
                        }

                        JsonResponse r = SdkState.testSession.httpClient.get(url, new HashMap<String, String>());

                        try {
                            JSONObject json = r.toJson();
                            ServiceConfig currentServiceConfig = ServiceConfig.instances.get(serviceId);
                            // State changes only when the reply carries a timestamp and the
                            // service has a loaded config.
                            if (json != null && json.has("timestamp") && currentServiceConfig != null) {
                                // ScenarioQuery feedback stops here and leaves server time and
                                // perception times unchanged.
                                if (feedbackData instanceof ScenarioQuery) {
                                    return null;
                                }
                                ServiceConfig.serverTime = json.getLong("timestamp");
                                // Records the local elapsed-realtime clock for this service next
                                // to the server timestamp.
                                ServiceConfig.feedbackTimestamps.put(serviceId, SystemClock.elapsedRealtime());
                                if (!feedbackData.type.isEmpty())
                                    currentServiceConfig.setLastPerceptionTime(PerceptionType.fromType(feedbackData.type),
                                            ServiceConfig.serverTime);
                            }
                        } catch (JSONException | NullPointerException e) {
                            VigoLogger.logError("VigoFeedbackUtils", e.toString());
                        }

                        return null;
                    }
                };
                feedbackTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Throwable e) {
            SdkState.initialized = true;
            VigoLogger.logWarning("VigoFeedbackUtils", "sendUserFeedback: Error sending vigo event: " + e.getMessage());
        }
    }

    /**
     * Sends feedback without a user type, so no &type parameter is added.
     */
    static void sendFeedback(String serviceId, String widgetId, @NonNull FeedbackData feedbackData) {
        sendFeedbackInThread(serviceId, widgetId, feedbackData, "");
    }

    /**
     * Returns at once while SdkState.initialized is true. Thread.run() is called directly, so
     * sendUserFeedback executes on the caller's thread; that method only builds and schedules an
     * AsyncTask, so the network work still happens on the pool.
     */
    @AnyThread
    static void sendFeedbackInThread(
            final String serviceId,
            final String widgetId,
            @NonNull final FeedbackData feedbackData,
            final String userFeedbackType
    ) {
        try {
            if (SdkState.initialized) {
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sendUserFeedback(serviceId, widgetId, feedbackData, userFeedbackType);
                }
            }).run();
        } catch (Throwable e) {
            SdkState.initialized = true;
            VigoLogger.logDebug("VigoFeedbackUtils", e.getMessage());
        }
    }
}
