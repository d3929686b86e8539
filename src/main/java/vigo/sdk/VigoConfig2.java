/*
 * Keeps one downloaded SDK configuration per serviceId in a static in-memory map and mirrors it
 * into SharedPreferences under conf_ plus the serviceId. That entry is a JSON object that also
 * holds location prompt counters and last perception poll times. Building an instance registers it
 * in the map and saves it; load rebuilds one from preferences when the map has none, and
 * isUpdateNecessary uses the recorded request time and ttl to decide whether a new download is
 * due. canAskLocation and isAllowed combine the config with device permissions, the stored
 * counters and the static server time set by the parser to gate location prompts and feedback
 * polls.
 */
package vigo.sdk;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.velvinex.domain.Logger;

import gs.LocationScenario;
import gs.PerceptionType;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import vigo.sdk.configs.FeedbackConfig;
import vigo.sdk.configs.PromptConfig;
import vigo.sdk.configs.SdkConfig;

/** Container for downloaded config for given serviceId */
public class VigoConfig2 {

    /**
     * Wall-clock millis when the config was built or, after load, the stored value; it is
     * persisted, but the expiry check uses requestTimes instead.
     */
    final long requested;
    final String serviceId;
    /**
     * Lifetime in milliseconds, compared against an elapsedRealtime difference in
     * isUpdateNecessary; zero makes any recorded request due at once.
     */
    final long ttl;
    final boolean enabled;
    LocaleType lang;
    EnumMap<PerceptionType, FeedbackConfig> perceptionConfigs;
    EnumMap<LocationScenario, PromptConfig> locationConfigs;

    /**
     * Server clock in millis from the last parsed timestamp; zero means none has been received
     * yet, and isAllowed then refuses every poll.
     */
    static long serverTime;
    /**
     * elapsedRealtime of the last parse for each serviceId; it lives only in memory, so after a
     * process restart every service needs an update.
     */
    static Map<String, Long> requestTimes = new HashMap<>();
    /**
     * elapsedRealtime at which serverTime was received for each serviceId, which lets isAllowed
     * advance serverTime by the device time passed since then.
     */
    static Map<String, Long> feedbackTimestamps = new HashMap<>();
    /**
     * One config per serviceId, filled by the constructor and by load.
     */
    static volatile Map<String, VigoConfig2> instances = new HashMap<>();
    public static int version = 3;

    /**
     * Wipes all SDK preferences when no build number is stored or it differs from the running SDK
     * build, keeping only the askLocation choice plus the new build number, so configs and
     * counters from another build are never read. Does nothing until a preferences provider
     * exists. A stored value of the wrong type clears everything, askLocation included.
     */
    static void checkBuildVersion() {
        PreferencesProvider cm = VigoConfig.connectivityMonitor;
        if (cm == null) {
            return;
        }
        SharedPreferences prefs = cm.getPreferences();
        try {
            int oldBuildVersion = prefs.getInt("buildVersion", -1);
            short newBuildVersion = SdkConfig.getSdkVersion();

            if (oldBuildVersion == -1 || newBuildVersion != oldBuildVersion) {
                boolean askLocationFlag = prefs.getBoolean("askLocation", true);

                Logger.info("VigoConfig", "checkBuildVersion: build version is different, dropping config preferences");
                prefs.edit()
                        .clear()
                        .putInt("buildVersion", SdkConfig.getSdkVersion())
                        .putBoolean("askLocation", askLocationFlag)
                        .apply();
            }
        } catch (ClassCastException e) {
            // stored value has an unexpected type
            prefs.edit().clear().apply();
        }
    }

    /**
     * True only when the app manifest requests fine location; a missing app context, no requested
     * permissions or an unknown package all give false.
     */
    private boolean hasFineLocationManifest() {
        try {
            if (VigoConfig.appContext != null) {
                final PackageInfo pmInfo = VigoConfig.appContext.getPackageManager().getPackageInfo(VigoConfig.appContext.getPackageName(), PackageManager.GET_PERMISSIONS);
                final String[] permissions = pmInfo != null ? pmInfo.requestedPermissions : null;
                if (permissions != null && permissions.length > 0) {
                    final List<String> permissionsList = Arrays.asList(permissions);
                    return permissionsList.contains("android.permission.ACCESS_FINE_LOCATION");
                } else {
                    //no permissions present
                    return false;
                }
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.info("VigoConfig", "checkFineLocationManifest exception: " + e);
            return false;
        }
    }

    /** Main constructor. Puts created instance to instances map */
    VigoConfig2(
        String serviceId, long ttl, boolean enabled, LocaleType lang,
        EnumMap<PerceptionType, FeedbackConfig> perceptionConfigs,
        EnumMap<LocationScenario, PromptConfig> locationConfigs
    ) {
        // The request time defaults to now; load passes the stored value through the private
        // constructor instead.
        this(System.currentTimeMillis(),
                serviceId, ttl, enabled, lang, perceptionConfigs, locationConfigs);
    }

    /** Main constructor with request timestamp argument */
    private VigoConfig2(
        long requested,
        String serviceId, long ttl, boolean enabled, LocaleType lang,
        EnumMap<PerceptionType, FeedbackConfig> perceptionConfigs,
        EnumMap<LocationScenario, PromptConfig> locationConfigs
    ) {
        this.requested = requested;
        this.serviceId = serviceId;
        this.ttl = ttl;
        this.enabled = enabled;
        this.lang = lang;
        this.perceptionConfigs = perceptionConfigs;
        this.locationConfigs = locationConfigs;

        // Registering before save means every new instance, including one built by load, replaces
        // the cached entry and rewrites the stored config.
        instances.put(serviceId, this);

        Logger.debug("VigoConfig", "requested %d enabled %s lang %s",
                requested, enabled, lang);
        save();
    }

    /**
     * @return true if update of config for serviceId is necessary: if config expired or not found in memory
     */
    static boolean isUpdateNecessary(String serviceId) {
        try {
            // Runs first so a build change clears stale preferences before load reads them.
            checkBuildVersion();
            boolean necessary;
            if (instances.get(serviceId) == null) {
                // Fills the map from preferences when possible; if load returns null the lookup
                // below stays null and an update is forced.
                load(serviceId);
            }
            VigoConfig2 vigoConfig  = instances.get(serviceId);

            Long requestTime = requestTimes.get(serviceId);
            // No request recorded in this process counts as 0, which forces an update even when a
            // stored config was just loaded.
            if (requestTime == null) {
                requestTime = 0L;
            }

            if (requestTime == 0 || vigoConfig == null) {
                necessary = true;
            } else {
                // Example: a parse at elapsed 10,000 with a ttl of 86,400,000 (one day) becomes
                // due once elapsedRealtime reaches 86,410,000.
                necessary = SystemClock.elapsedRealtime() - requestTime >= vigoConfig.ttl;
            }

            return necessary;
        } catch (Exception e) {
            Logger.error("VigoConfig", "isUpdateNecessary: ", e);
        } return true;
    }

    /** Creates object from config if existed */
    @Nullable
    static VigoConfig2 getConfig(String serviceId){

        // Cache first, then preferences; null when neither holds a config for this service. Expiry
        // is not checked here.
        VigoConfig2 vigoConfig = instances.get(serviceId);

        if (vigoConfig != null) {
            return vigoConfig;
        }

        final VigoConfig2 loaded = load(serviceId);
        if (loaded == null){
            return null;
        }

        Logger.info("VigoConfig", "getConfig: not null");
        return loaded;
    }

    static void setAskLocationFlag(boolean askLocationFlag) {
        try {
            if (VigoConfig.connectivityMonitor != null) {
                // Stored at the top level of preferences, outside the conf_ entries, so
                // checkBuildVersion carries it across build changes.
                VigoConfig.connectivityMonitor.getPreferences().edit().putBoolean("askLocation", askLocationFlag).apply();
            }
        } catch (Exception e) {
            Logger.info("VigoConfig", "setAskLocationFlag: " + e.getMessage());
        }
    }

    /**
     * Decides whether to show a location prompt for the scenario and advances that scenario's
     * stored counter on every call that passes the earlier checks, so each such call counts as one
     * opportunity. Any exception answers false.
     */
    boolean canAskLocation(LocationScenario locationScenario) {
        try {
            if (!hasFineLocationManifest()) {
                Logger.info("VigoConfig", "no FINE_LOCATION permission in manifest");
                return false;
            }

            boolean askLocationFlag = (VigoConfig.connectivityMonitor != null) && VigoConfig.connectivityMonitor.getPreferences().getBoolean("askLocation", true);
            Logger.info("VigoConfig", "askLocationFlag: " + askLocationFlag);

            Logger.info("VigoConfig", "enabled: " + enabled);

            Logger.info("VigoConfig", "ContextCompat.checkSelfPermission FINE: " + ContextCompat.checkSelfPermission(VigoConfig.appContext, ACCESS_FINE_LOCATION));
            Logger.info("VigoConfig", "ContextCompat.checkSelfPermission COARSE: " + ContextCompat.checkSelfPermission(VigoConfig.appContext, ACCESS_COARSE_LOCATION));
            // Prompting is considered only when neither location permission is granted yet, the
            // config is enabled and the stored askLocation flag is true.
            boolean canAskLocation = ContextCompat.checkSelfPermission(VigoConfig.appContext, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(VigoConfig.appContext, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    enabled &&
                    askLocationFlag;

            if (!canAskLocation) {
                Logger.info("VigoConfig", "canAskLocation: flag is false (location is already granted, config is disabled or askLocation is false)");
                return false;
            }

            PromptConfig locationConfig = locationConfigs.get(locationScenario);

            if (locationConfig == null) {
                Logger.info("VigoConfig", "canAskLocation: no config for passed scenario: " + locationScenario);
                return false;
            }

            Logger.info("VigoConfig", "canAskLocation: freq: " + locationConfig.freq);
            // A freq of zero turns prompting off for this scenario without touching the counter.
            if (locationConfig.freq == 0) {
                Logger.info("VigoConfig", "locationConfig.freq == 0: " + locationConfig.freq);
                return false;
            }

            // Example with freq 3 and no stored count: the count defaults to 3, and 4 >= 3, so it
            // resets to 0 and returns true; the next two calls store 1 and 2 and return false; the
            // fourth reaches 3 and returns true. The first opportunity prompts, then every freq-th
            // one; freq 1 always prompts.
            int locationCount = getLocationCount(locationScenario);
            Logger.info("VigoConfig", "canAskLocation: locationCount: " + locationCount);
            int nextLocationCount = locationCount + 1;
            Logger.info("VigoConfig", "canAskLocation: locationCount + 1: " + nextLocationCount);
            if (nextLocationCount >= locationConfig.freq) {
                setLocationCount(0, locationScenario);
                Logger.info("VigoConfig", "canAskLocation return true");
                return true;
            }
            setLocationCount(nextLocationCount, locationScenario);
            Logger.info("VigoConfig", "canAskLocation return false");
            Logger.info("VigoConfig", "canAskLocation: locationCount before: " + locationCount);

        } catch (Exception e) {
            Logger.info("VigoConfig", "exception: " + e.getMessage());
        }
        return false;
    }

    /**
     * Reads the counter from the conf_ JSON; a missing counter defaults to freq so the first check
     * prompts at once, while no provider or any error gives 0.
     */
    private int getLocationCount(LocationScenario locationScenario) {
        int locationCount = 0;
        try {
            if (VigoConfig.connectivityMonitor != null) {
                int defaultPoll = locationConfigs.get(locationScenario).freq;
                JSONObject preferences = new JSONObject(VigoConfig.connectivityMonitor.getPreferences().getString("conf_" + serviceId, "{}"));
                locationCount = preferences.optInt("l_count_" + locationScenario.getKey(), defaultPoll);
            }
        } catch (Exception e) {
            Logger.error("VigoConfig", "getLocationCount: ", e);
        }
        return locationCount;
    }

    /**
     * Read-modify-write of the whole conf_ JSON, so the saved config and perception times next to
     * the counter are kept.
     */
    private void setLocationCount(int locationCount, LocationScenario locationScenario) {
        try {
            if (VigoConfig.connectivityMonitor != null) {
                JSONObject preferences = new JSONObject(VigoConfig.connectivityMonitor.getPreferences().getString("conf_" + serviceId, "{}"));
                preferences.put("l_count_" + locationScenario.getKey(), locationCount);
                VigoConfig.connectivityMonitor.getPreferences().edit().putString("conf_" + serviceId, preferences.toString()).apply();
            }
        } catch (Exception e) {
            Logger.error("VigoConfig", "setLocationCount: ", e);
        }
    }

    /**
     * Rebuilds a config from the config object inside conf_. It returns null when there is no
     * provider, no saved config, or stored JSON that fails to parse. Missing fields fall back:
     * requested to now, ttl to 0, enabled to false.
     */
    @Nullable
    private static VigoConfig2 load(String serviceId) {
        try {
            if (VigoConfig.connectivityMonitor != null) {
                Logger.info("VigoConfig", "Load config");
                final SharedPreferences preferences = VigoConfig.connectivityMonitor.getPreferences();
                final JSONObject jsonRoot = new JSONObject(preferences.getString("conf_" + serviceId, "{}"));
                // save stores config as a nested object; optString returns its text form, which is
                // parsed again here.
                String scfg = jsonRoot.optString("config", "");
                if (!scfg.isEmpty()){
                    final JSONObject r = new JSONObject(scfg);
                    // The private constructor also registers this instance and calls save, so
                    // loading rewrites the stored config with the values just parsed.
                    final VigoConfig2 vigoConfig2 = new VigoConfig2(
                            r.optLong("requested", System.currentTimeMillis()),
                            serviceId,
                            r.optLong("ttl", 0),
                            r.optBoolean("enabled", false),
                            LocaleType.fromLanguageTag(r.optString("lang", "")),
                            new EnumMap<PerceptionType, FeedbackConfig>(PerceptionType.class) {{
                                        for (PerceptionType scenario : PerceptionType.values()) {
                                            // Only keys present in the stored object get an entry,
                                            // so absent perception types stay missing and
                                            // isAllowed refuses them.
                                            if (r.has(scenario.getKey())) {
                                                put(scenario, FeedbackConfig.parse(r.optString(scenario.getKey(), "")));
                                            }
                                        }
                                    }},
                            new EnumMap<LocationScenario, PromptConfig>(LocationScenario.class) {{
                                        for (LocationScenario scenario : LocationScenario.values()) {
                                            if (r.has(scenario.getKey())) {
                                                put(scenario, PromptConfig.fromJson(r.optString(scenario.getKey(), "")));
                                            }
                                        }
                                    }}
                    );

                    instances.put(serviceId, vigoConfig2);

                    return vigoConfig2;
                }
            }
        } catch (Exception e){
            Logger.error("VigoConfig", "load: ", e);
        }
        return null;
    }

    /** Saves instance to persistent storage */
    private void save(){
        try {
            if (VigoConfig.connectivityMonitor != null) {
                final SharedPreferences preferences = VigoConfig.connectivityMonitor.getPreferences();
                // The existing conf_ object is read first and only its config key is replaced, so
                // location counters and last perception times survive a save.
                JSONObject preferencesJsonRoot = new JSONObject(preferences.getString("conf_" + serviceId, "{}"));

                // The config is rebuilt from the fields each time, so a scenario that is no longer
                // in the maps disappears from storage.
                final JSONObject jsonRoot = new JSONObject();

                jsonRoot.put("requested", requested);
                jsonRoot.put("ttl", ttl);
                jsonRoot.put("enabled", enabled);

                for (Map.Entry<PerceptionType, FeedbackConfig> entry: perceptionConfigs.entrySet()){
                    jsonRoot.put(entry.getKey().getKey(), FeedbackConfig.toJson(entry.getValue()));
                    // Records the current serverTime as the last poll only when the stored time
                    // equals it or none is stored, since the getter falls back to serverTime.
                    // Example: serverTime 5,000 with no stored entry compares 5,000 == 5,000 and
                    // stores 5,000; a stored 4,000 is left alone.
                    if (VigoConfig2.serverTime != 0 && VigoConfig2.serverTime == getLastServerPerceptionPollTimeInMillis(entry.getKey())) {
                        Logger.debug("VigoConfig", "Setup lastPerception %d for svcid %s", VigoConfig2.serverTime, serviceId);
                        preferencesJsonRoot.put("last_perception_" + entry.getKey().getKey(), VigoConfig2.serverTime);
                    } else {
                        Logger.debug("VigoConfig", "Current lastPerception is %d for svcid %s", getLastServerPerceptionPollTimeInMillis(entry.getKey()), serviceId);
                    }
                }

                for (Map.Entry<LocationScenario, PromptConfig> entry: locationConfigs.entrySet()){
                    jsonRoot.put(entry.getKey().getKey(), PromptConfig.toJson(entry.getValue()));
                }

                // A null language is left out; load then passes an empty tag to
                // LocaleType.fromLanguageTag.
                if (lang != null){
                    jsonRoot.put("lang", lang.toLanguageTag());
                }
                preferencesJsonRoot.put("config", jsonRoot);
                preferences.edit().putString("conf_" + serviceId, preferencesJsonRoot.toString()).apply();
            }
        } catch (Exception e) {
            Logger.error("VigoConfig", "save: ", e);
        }
    }

    /**
     * Returns the stored last poll time for the perception type, or the current serverTime when
     * none is stored, no provider exists or reading fails; with that fallback, the delta in
     * isAllowed equals only the device time since the timestamp arrived.
     */
    private long getLastServerPerceptionPollTimeInMillis(PerceptionType peceptionType) {
        try {
            if (VigoConfig.connectivityMonitor != null) {
                final SharedPreferences preferences = VigoConfig.connectivityMonitor.getPreferences();
                JSONObject preferencesJson = new JSONObject(preferences.getString("conf_" + serviceId, "{}"));
                return preferencesJson.optLong("last_perception_" + peceptionType.getKey(), VigoConfig2.serverTime);
            }
        } catch (Exception e) {
            Logger.error("VigoConfig", "getLastServerPerceptionPollTimeInMillis: ", e);
        }
        return VigoConfig2.serverTime;
    }

    /**
     * Overwrites the last poll time inside conf_ and keeps the other keys; isAllowed measures the
     * next interval from this value.
     */
    void setLastPerceptionPollTimeInMillis(PerceptionType peceptionType, long time) {
        try {
            if (VigoConfig.connectivityMonitor != null) {
                Logger.info("VigoConfig", "setting perception time: " + time);
                final SharedPreferences preferences = VigoConfig.connectivityMonitor.getPreferences();
                JSONObject preferencesJson = new JSONObject(preferences.getString("conf_" + serviceId, "{}"));
                preferencesJson.put("last_perception_" + peceptionType.getKey(), time);
                VigoConfig.connectivityMonitor.getPreferences().edit().putString("conf_" + serviceId, preferencesJson.toString()).apply();
            }
        } catch (Exception e) {
            Logger.error("VigoConfig", "setLastPerceptionPollTimeInMillis: ", e);
        }
    }

    /**
     * Removing the stored time makes the getter fall back to serverTime, so the next isAllowed
     * delta equals the device time since the timestamp was received.
     */
    void clearLastPerceptionPollTime(PerceptionType peceptionType) {
        try {
            if (VigoConfig.connectivityMonitor != null) {

                JSONObject preferencesJson = new JSONObject(VigoConfig.connectivityMonitor.getPreferences().getString("conf_" + serviceId, "{}"));
                preferencesJson.remove("last_perception_" + peceptionType.getKey());
                VigoConfig.connectivityMonitor.getPreferences().edit().putString("conf_" + serviceId, preferencesJson.toString()).apply();
            }
        } catch (Exception e) {
            Logger.error("VigoConfig", "setLastPerceptionPollTimeInMillis: ", e);
        }
    }

    /**
     * Allows a feedback poll for the perception type when its config exists, a server time is
     * known, the config is enabled, the estimated server time is more than freq past the last
     * poll, and the session check passes.
     */
    public boolean isAllowed(@NonNull Context ctx, TimedSample session, PerceptionType peceptionType){

        Logger.info("VigoConfig", "current server time: " + serverTime);

        FeedbackConfig perceptionConfig = perceptionConfigs.get(peceptionType);

        // Without a server timestamp there is no clock to measure freq against.
        if (perceptionConfig == null || VigoConfig2.serverTime == 0) {
            return false;
        }

        long feedbackTimestamp = 0;
        long now = 0;
        boolean isAllowed = false;

        // If no timestamp was recorded for this service, both values stay 0 and the estimate
        // equals serverTime unchanged.
        if (feedbackTimestamps.containsKey(serviceId)) {
            feedbackTimestamp = feedbackTimestamps.get(serviceId);
            now = SystemClock.elapsedRealtime();
        }
        long deviceDelta = now - feedbackTimestamp;
        // Example: serverTime 1,000,000 received at elapsed 50,000, with elapsedRealtime now
        // 110,000, gives a deviceDelta of 60,000 and an estimate of 1,060,000; with a stored last
        // poll of 1,000,000 the delta is 60,000, and the poll passes if freq is below 60,000.
        long currentServerTime = VigoConfig2.serverTime + deviceDelta;
        long delta = currentServerTime - getLastServerPerceptionPollTimeInMillis(peceptionType);

        Logger.debug("VigoConfig", "feedbackTimestamp: now = %d, feedbackTimestamp = %d deviceDelta = %d", now, feedbackTimestamp, deviceDelta);
        Logger.debug("VigoConfig", "currentServerTime = %d", VigoConfig2.serverTime);
        Logger.debug("VigoConfig", "lastServerPerception = %d for scenario %s", getLastServerPerceptionPollTimeInMillis(peceptionType), peceptionType.getKey());
        Logger.debug("VigoConfig", "isAllowed delta = %d", delta);
        Logger.debug("VigoConfig", "isAllowed period = %d", perceptionConfig.freq);

        // The value from getDurationUs is compared against elapsedRealtime as a start time; zero
        // skips the minimum session length check.
        long sessionStartTime = session.getDurationUs();

        Logger.info("VigoConfig", "sessionStartTime: " + sessionStartTime);
        Logger.info("VigoConfig", "current time - startTime: " + (SystemClock.elapsedRealtime() - sessionStartTime));
        Logger.info("VigoConfig", "minSessionTime: " + perceptionConfig.minSessionTime);
        Logger.info("VigoConfig", "is enabled: " + enabled);

        // freq and minSessionTime are compared directly with millisecond differences, and delta
        // must be positive, so a last poll time at or after the estimate blocks polling.
        if (perceptionConfig.freq < delta &&
            delta > 0 &&
            enabled &&
            (sessionStartTime == 0 ||
                    (SystemClock.elapsedRealtime() - sessionStartTime > perceptionConfig.minSessionTime)
            )
        ) {
            isAllowed = true;
        }

        return isAllowed;
    }
}
