/*
 * Decides whether a service may poll the user and sends the user's feedback. updateConfig
 * refreshes the per-service configuration in the background, the two canAsk methods consult that
 * configuration to decide if a perception poll may be shown, and sendUserFeedback reports an
 * answer and, given a timestamped reply, records server time and the poll time.
 * VigoConfig.isDisabled is shared state: each entry point checks it before doing work, and a
 * Throwable reaching an outer catch sets it, so later calls do nothing.
 */
package vigo.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.provider.Settings;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvinex.domain.Logger;

import gs.PerceptionType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import vigo.sdk.configs.SdkConfig;

/** Use this class to manage events and poll user for feedback
 * */
public class EventSender {
    private static final String TAG = "VigoFeedbackUtils";
    /**
     * Holds the most recently started feedback task; each sendUserFeedback call replaces it.
     */
    private static AsyncTask<Void, Void, Void> sendTask;

    /** @noinspection SameParameterValue*/
    public static void updateConfig(final String serviceId, final boolean isManual) {
        // Runs off the caller's thread. Any Throwable sets VigoConfig.isDisabled, after which every
        // entry point in this class returns early.
        BackgroundExecutor.executor.submit(() -> {
            try {
                if (VigoConfig.isDisabled)
                    return;
                boolean isConfigUpdateNecessary = VigoConfig2.isUpdateNecessary(serviceId);
                Logger.debug(TAG, "is config update necessary: " + isConfigUpdateNecessary);
                // A manual request fetches even when VigoConfig2 reports no update is needed.
                if (!isConfigUpdateNecessary && !isManual) {
                    return;
                }

                Logger.debug(TAG, "Update!");
                // The task is kept in VigoConfig.cleanupTask, replacing any earlier one.
                VigoConfig.cleanupTask = new ConfigFetchTask(serviceId);
                VigoConfig.cleanupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Throwable error) {
                VigoConfig.isDisabled = true;
                Logger.debug(TAG, error.getMessage());
            }
        });
    }

    /**
     * Returns "good" when at least one PerceptionType passes config.isAllowed for these user
     * rates, checking types in declaration order and stopping at the first match. It returns null
     * when the SDK is disabled, no configuration exists for serviceId, or no type is allowed; a
     * thrown error also gives null and disables the SDK.
     */
    @Nullable
    static String canAskAnyPerception2(String serviceId, @Nullable TimedSample userRates) {
        try {
            if (VigoConfig.isDisabled)
                return null;
            VigoConfig2 config = VigoConfig2.getConfig(serviceId);
            String result = null;
            if (config != null) {
                Logger.debugf(TAG, "canAskAnyPerception() Config found : %s", config.toString());
                final Context context = VigoConfig.appContext;
                for (final PerceptionType type : PerceptionType.values()) {
                    if (config.isAllowed(context, userRates, type)) {
                        Logger.debug(TAG, "canAskAnyPerception() userRate allowed");
                        result = "good";
                        break;
                    }
                }
            } else {
                Logger.debug(TAG, "canAskAnyPerception() Config not found");
            }
            return result;
        } catch (Throwable error) {
            VigoConfig.isDisabled = true;
            Logger.debug(TAG, error.getMessage());
            return null;
        }
    }

    /**
     * Same outcome rules as canAskAnyPerception2, but for a single type. When the request is
     * manual and allowed, the config's last poll time for that type is cleared, which the
     * non-manual path never does.
     */
    @Nullable
    static String canAskPerception2(String serviceId, boolean isManual,
                                    @Nullable TimedSample userRates,
                                    PerceptionType type) {
        try {
            if (VigoConfig.isDisabled)
                return null;
            VigoConfig2 config = VigoConfig2.getConfig(serviceId);
            String result = null;
            if (config != null) {
                Logger.debugf(TAG, "canAskPerception() Config found : %s", config.toString());
                if (config.isAllowed(VigoConfig.appContext, userRates, type)) {
                    Logger.debug(TAG, "canAskPerception() userRate allowed");
                    result = "good";
                    if (isManual) {
                        config.clearLastPerceptionPollTime(type);
                    }
                }
            } else {
                Logger.debug(TAG, "canAskPerception() Config not found");
            }
            return result;
        } catch (Throwable error) {
            VigoConfig.isDisabled = true;
            Logger.debug(TAG, error.getMessage());
            return null;
        }
    }

    /**
     * Sends one feedback record on the AsyncTask thread pool; building the URL, making the request
     * and reading the reply all happen inside the task, so this method returns once the task is
     * started.
     */
    static void sendUserFeedback(final String serviceId, final String walletId, @NonNull final ContentInfo content, final String type) {
        try {
            if (VigoConfig.isDisabled)
                return;
            Logger.debug(TAG, "sendUserFeedback: send");
            sendTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    final String cid = VigoConfig.defaultUserId;
                    final Context context = VigoConfig.appContext;
                    // eid is the MD5 hex of the Android ID, or empty when no app context is set.
                    final String eid =
                            context != null ?
                                    TelephonyCollector.md5Hex(Settings.Secure.getString(
                                            context.getContentResolver(),
                                            Settings.Secure.ANDROID_ID)) :
                                    "";
                    // content.getName() supplies its own leading '&', and type is added only when
                    // non-empty, so type "x" appends "&type=x".
                    String url = SdkConfig.getBaseUrl() + "/uxzoom/2/rate?cid=" + cid +
                            "&svcid=" + serviceId +
                            "&wid=" + walletId +
                            "&eid=" + eid +
                            "&version=" + VigoConfig2.version +
                            "&sdk_variant=" + SdkConfig.getVariant() +
                            "&sdk_version=" + SdkConfig.getSdkVersion() +
                            content.getName() +
                            (!type.isEmpty() ? "&type=" + type: "");

                    // Extra params become key%3Dvalue pairs joined by %2C, with backslashes and
                    // then commas escaped in each pair: {k: "a,b"} yields "&custom=k%3Da\,b". A
                    // non-null empty map still appends "&custom=" with nothing after it.
                    String customFields = "";
                    if (VigoConfig.config != null) {
                        Logger.debug(TAG, "Add custom fields");
                        Map<String, String> fields = VigoConfig.config.extraParams;
                        if (fields != null) {
                            for (Map.Entry<String, String> entry : fields.entrySet()) {
                                if (!customFields.isEmpty()) {
                                    customFields += "%2C";
                                }
                                String pair = entry.getKey() + "%3D" + entry.getValue();
                                pair = pair.replace("\\", "\\\\");
                                pair = pair.replace(",", "\\,");
                                customFields += pair;
                            }
                            url += "&custom=" + customFields;
                            Logger.debug(TAG, "Custom fields: " + customFields);
                        }
                    }

                    final RawResponse rawResponse = VigoConfig.transport.secondary.get(url, new HashMap<>());
                    try {
                        final JSONObject jsonResponse = rawResponse.toJson();
                        final VigoConfig2 config = VigoConfig2.instances.get(serviceId);
                        // Times are updated only when the reply has a timestamp, a configuration
                        // for this service is already loaded, and the content is not a
                        // ScenarioLocationParams.
                        if (jsonResponse != null && jsonResponse.has("timestamp") && config != null &&
                                !(content instanceof ScenarioLocationParams)) {
                            // Update serverTime
                            VigoConfig2.serverTime = jsonResponse.getLong("timestamp");
                            // The time since boot is stored per service alongside the shared
                            // serverTime, pairing the two readings.
                            VigoConfig2.feedbackTimestamps.put(serviceId, SystemClock.elapsedRealtime());
                            // A non-empty label names the perception type whose last poll time is
                            // set to the server timestamp.
                            if (!content.label.isEmpty()) {
                                config.setLastPerceptionPollTimeInMillis(
                                        PerceptionType.fromString(content.label),
                                        VigoConfig2.serverTime
                                );
                            }
                        }
                    } catch (JSONException | NullPointerException err) {
                        // Failures in reading the reply are only logged as warnings and do not
                        // disable the SDK, unlike errors caught by the outer handler.
                        Logger.warn(TAG, err.toString());
                    }
                    return null;
                }
            };

            sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Throwable error) {
            VigoConfig.isDisabled = true;
            Logger.error(TAG, "sendUserFeedback: Error sending northwind event: " + error.getMessage());
        }
    }

    /**
     * Sends feedback with an empty type, so the URL gets no &type parameter.
     */
    static void sendFeedback(final String serviceId, final String walletId, @NonNull final ContentInfo content) {
        sendFeedbackAsync(serviceId, walletId, content, "");
    }

    /**
     * Skips all work when the SDK is disabled; otherwise hands the request to sendUserFeedback,
     * and an error thrown while doing so disables the SDK.
     */
    @AnyThread
    static void sendFeedbackAsync(final String serviceId, final String walletId, @NonNull final ContentInfo content, final String type) {
        try {
            if (VigoConfig.isDisabled)
                return;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sendUserFeedback(serviceId, walletId, content, type);
                }
            }).run();
        } catch(Throwable error) {
            VigoConfig.isDisabled = true;
            Logger.debug(TAG, error.getMessage());
        }
    }
}
