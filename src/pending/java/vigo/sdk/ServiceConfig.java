/*
 * Holds per-service survey and location-prompt settings, cached in the static instances map and
 * persisted as JSON under the "conf_" + serviceId preference key. loadConfig rebuilds an instance
 * from that JSON's "config" entry, and every construction caches and saves the instance, so
 * loading also rewrites the stored entry. The same JSON object keeps "l_count_" counters and
 * "last_perception_" times beside "config", and each writer reads the whole object first so the
 * other keys survive. isAllowed and canAskLocation combine these stored values with the static
 * serverTime and feedbackTimestamps to decide whether a survey or a location prompt may be shown
 * now.
 */
package vigo.sdk;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import scenarios.LocationKey;
import scenarios.PerceptionType;
import vigo.sdk.configs.PromptConfig;
import vigo.sdk.configs.SdkSettings;
import vigo.sdk.configs.SurveyConfig;

public class ServiceConfig {

    /**
     * Read by isUpdateNecessary as SystemClock.elapsedRealtime values keyed by service id; a
     * missing or zero entry forces an update.
     */
    static Map<String, Long> lastUpdateTimes = new HashMap<>();

    /**
     * Per service id, the elapsedRealtime at which feedback was recorded; isAllowed adds the time
     * since then to serverTime.
     */
    static Map<String, Long> feedbackTimestamps = new HashMap<>();

    /**
     * In-memory cache keyed by service id; each constructor call replaces the entry for its
     * serviceId.
     */
    static volatile Map<String, ServiceConfig> instances = new HashMap<>();

    /**
     * Server clock value used by isAllowed and save; zero means it is not known yet, and isAllowed
     * then refuses every survey.
     */
    static long serverTime = 0;

    public static int maxRetries = 3;

    /**
     * Time, when we got config in millis
     */
    final long requestedTime;

    /**
     * Service id
     */
    final String serviceId;

    /**
     * Time to live
     */
    final long ttl;

    /**
     * Flag whether config is enabled
     */
    final boolean enabled;

    /**
     * Configured language
     */
    LocaleType language;

    /**
     * Perception survey configs by type
     */
    EnumMap<PerceptionType, SurveyConfig> perceptionConfigs;

    /**
     * Location prompt configs by scenario
     */
    EnumMap<LocationKey, PromptConfig> locationConfigs;

    /**
     * Every instance, whether built fresh or loaded, is put into instances and written straight to
     * preferences, so construction has a storage side effect.
     */
    private ServiceConfig(long requestedTime, String serviceId, long ttl, boolean enabled, LocaleType language, EnumMap<PerceptionType, SurveyConfig> perceptionConfigs, EnumMap<LocationKey, PromptConfig> locationConfigs) {
        this.requestedTime = requestedTime;
        this.serviceId = serviceId;
        this.ttl = ttl;
        this.enabled = enabled;
        this.language = language;
        this.perceptionConfigs = perceptionConfigs;
        this.locationConfigs = locationConfigs;

        instances.put(serviceId, this);

        VigoLogger.logDebugFormat("VigoConfig", "requested %d enabled %s lang %s", requestedTime, enabled, language);

        // save reads serviceId and both maps, so it must run after every field is assigned; a null
        // map makes it throw, which save logs and swallows.
        save();
    }

    /**
     * Stamps requestedTime with the current wall-clock time, whereas loadConfig uses the private
     * constructor to keep the stored value.
     */
    ServiceConfig(String serviceId, long ttl, boolean enabled, LocaleType language, EnumMap<PerceptionType, SurveyConfig> perceptionConfigs, EnumMap<LocationKey, PromptConfig> locationConfigs) {
        this(System.currentTimeMillis(), serviceId, ttl, enabled, language, perceptionConfigs, locationConfigs);
    }

    /**
     * Clears all preferences when the stored "buildVersion" is missing or differs from
     * SdkSettings.getRequestPort(), keeping only askLocation. Example: stored 5 and port 6 clear
     * everything, store 6 and restore the previous askLocation value.
     */
    static void checkBuildVersion() {
        PrefsProvider config = SdkGlobals.config;
        if (config == null) {
            return;
        }

        SharedPreferences pref = config.getPreferences();
        try {
            int preferencesBuildVersion = pref.getInt("buildVersion", -1);

            final int requestPort = SdkSettings.getRequestPort();
            if (preferencesBuildVersion == -1 || requestPort != preferencesBuildVersion) {
                // Read before the clear so a user's refusal to be asked survives it; defaults to
                // true when never set.
                boolean savedAskLocation = pref.getBoolean("askLocation", true);

                VigoLogger.logDebug("VigoConfig", "checkBuildVersion: build version is different, dropping config preferences");
                pref.edit()
                        .clear()
                        .putInt("buildVersion", SdkSettings.getRequestPort())
                        .putBoolean("askLocation", savedAskLocation)
                        .apply();
            }
        } catch (ClassCastException ex) {
            // A value of the wrong type under one of these keys makes the getter throw; everything
            // is then cleared, askLocation included, and the next call finds no buildVersion and
            // stores it afresh.
            pref.edit().clear().apply();
        }
    }

    /**
     * Checks only whether the app manifest requests ACCESS_FINE_LOCATION, not whether it is
     * granted; no context, an empty list or a failed lookup all give false.
     */
    private boolean hasFineLocationPermission() {
        try {
            String[] requestedPermissions = null;

            if (SdkGlobals.appContext == null) {
                return false;
            }

            PackageManager pm = SdkGlobals.appContext.getPackageManager();
            PackageInfo info = pm.getPackageInfo(SdkGlobals.appContext.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info != null) {
                requestedPermissions = info.requestedPermissions;
            }

            if (requestedPermissions != null && requestedPermissions.length > 0) {
                List<String> permissions = Arrays.asList(requestedPermissions);
                return permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION);
            }
        } catch (PackageManager.NameNotFoundException e) {
            VigoLogger.logDebug("VigoConfig", "checkFineLocationManifest exception: " + e);
        }
        return false;
    }

    /**
     * Returns the cached instance or falls back to loadConfig, which caches on success; null means
     * nothing usable is stored or loading failed.
     */
    @Nullable
    static ServiceConfig getConfig(String serviceId) {
        ServiceConfig config = instances.get(serviceId);
        if (config != null)
            return config;

        config = loadConfig(serviceId);
        if (config == null) {
            return null;
        } else {
            VigoLogger.logDebug("VigoConfig", "getConfig: not null");
            return config;
        }
    }

    /**
     * An absent key, missing preferences or a parse error all yield the current serverTime, which
     * reduces isAllowed's delta to the device time since feedback.
     */
    private long getLastServerPerceptionPollTime(PerceptionType type) {
        try {
            PrefsProvider config = SdkGlobals.config;
            if (config != null) {
                JSONObject confObj = new JSONObject(config.getPreferences().getString("conf_" + serviceId, "{}"));

                return confObj.optLong("last_perception_" + type.getKey(), serverTime);
            }
        } catch (Exception e) {
            VigoLogger.logErrorWithError("VigoConfig", "getLastServerPerceptionPollTimeInMillis: ", e);
        }

        return serverTime;
    }

    /**
     * With no stored count the default is the prompt's own freq, so the first check reaches the
     * threshold at once; a missing prompt config throws inside the try and gives 0.
     */
    private int getLocationCount(LocationKey key) {
        try {
            PrefsProvider config = SdkGlobals.config;

            if (config != null) {
                int defaultValue = locationConfigs.get(key).freq;

                JSONObject confObj = new JSONObject(config.getPreferences().getString("conf_" + serviceId, "{}"));

                return confObj.optInt("l_count_" + key.getKey(), defaultValue);
            }
        } catch (Exception e) {
            VigoLogger.logErrorWithError("VigoConfig", "getLocationCount: ", e);
        }
        return 0;
    }

    /**
     * Method that examines if it is necessary to update config (according to TTL)
     *
     * @param serviceId ID of a service
     * @return <code>true</code> if we should request new config
     */
    static boolean isUpdateNecessary(String serviceId) {
        // checkBuildVersion runs first so stale preferences are dropped before loadConfig reads
        // them. Example: with ttl 60000 and a last update at elapsedRealtime 100000, a call at
        // 150000 returns false and one at 160000 returns true. A ttl of 0 makes every check with a
        // recorded time return true, and any exception also returns true.
        try {
            checkBuildVersion();

            // Check in-memory cache
            if (instances.get(serviceId) == null) {
                // The result is ignored because loadConfig stores into instances itself, which the
                // next line reads.
                loadConfig(serviceId);
            }

            ServiceConfig config = instances.get(serviceId);
            Long time = lastUpdateTimes.get(serviceId);

            if (time == null) {
                time = 0L;
            }

            if (time == 0 || config == null) {
                return true;
            }

            if (SystemClock.elapsedRealtime() - time >= config.ttl) {
                return true;
            }
        } catch (Exception e) {
            VigoLogger.logErrorWithError("VigoConfig", "isUpdateNecessary: ", e);
            return true;
        }
        return false;
    }

    /**
     * Rebuilds an instance from the "config" string inside the stored JSON; an empty or absent
     * string returns null, and missing fields default to now, ttl 0 and disabled.
     */
    @Nullable
    private static ServiceConfig loadConfig(String serviceId) {
        try {
            PrefsProvider config = SdkGlobals.config;
            if (config != null) {
                VigoLogger.logDebug("VigoConfig", "Load config");

                SharedPreferences prefs = config.getPreferences();
                JSONObject confObj = new JSONObject(prefs.getString("conf_" + serviceId, "{}"));

                String json = confObj.optString("config", "");

                if (!json.isEmpty()) {
                    JSONObject object = new JSONObject(json);

                    long requested = object.optLong("requested", System.currentTimeMillis());
                    long ttl = object.optLong("ttl", 0);
                    boolean enabled = object.optBoolean("enabled", false);
                    String language = object.optString("lang", "");
                    LocaleType languageEnum = LocaleType.fromLanguageTag(language);

                    // Only perception types whose key is present get an entry, so get returns null
                    // for the others, which isAllowed treats as not allowed. The double-brace form
                    // is an anonymous EnumMap subclass reading object from the enclosing scope.
                    EnumMap<PerceptionType, SurveyConfig> perceptionConfigs = new EnumMap<PerceptionType, SurveyConfig>(PerceptionType.class) {{
                        for (PerceptionType type : PerceptionType.values()) {
                            if (object.has(type.getKey())) {
                                put(type, SurveyConfig.parse(object.optString(type.getKey(), "")));
                            }
                        }
                    }};

                    // Same for location keys; canAskLocation returns false for keys left out.
                    EnumMap<LocationKey, PromptConfig> locationConfigs = new EnumMap<LocationKey, PromptConfig>(LocationKey.class) {{
                        for (LocationKey key : LocationKey.values()) {
                            if (object.has(key.getKey())) {
                                put(key, PromptConfig.fromJson(object.optString(key.getKey(), "")));
                            }
                        }
                    }};

                    // The constructor already caches and re-saves, so the put below stores the
                    // same object again.
                    ServiceConfig cfg = new ServiceConfig(requested, serviceId, ttl, enabled, languageEnum, perceptionConfigs, locationConfigs);

                    instances.put(serviceId, cfg);
                    return cfg;
                }
            }

        } catch (Exception e) {
            VigoLogger.logErrorWithError("VigoConfig", "load: ", e);
        }
        return null;
    }

    /**
     * Replaces only the "config" entry, keeping counters and last perception times already in the
     * stored object. For each perception type, serverTime is written as its last perception time
     * when it is nonzero and equals the stored value; an absent value reads back as serverTime, so
     * this fills missing entries with serverTime.
     */
    private void save() {
        try {
            PrefsProvider config = SdkGlobals.config;
            if (config != null) {
                SharedPreferences prefs = config.getPreferences();
                JSONObject confObj = new JSONObject(prefs.getString("conf_" + serviceId, "{}"));

                JSONObject configJson = new JSONObject();
                configJson.put("requested", requestedTime)
                          .put("ttl", ttl)
                          .put("enabled", enabled);

                for (Map.Entry<PerceptionType, SurveyConfig> pair : perceptionConfigs.entrySet()) {
                    configJson.put(pair.getKey().getKey(), SurveyConfig.toJson(pair.getValue()));

                    if (serverTime != 0 && serverTime == getLastServerPerceptionPollTime(pair.getKey())) {
                        VigoLogger.logDebugFormat("VigoConfig", "Setup lastPerception %d for svcid %s", serverTime, serviceId);
                        confObj.put("last_perception_" + pair.getKey().getKey(), serverTime);
                    } else {
                        VigoLogger.logDebugFormat("VigoConfig", "Current lastPerception is %d for svcid %s",
                                getLastServerPerceptionPollTime(pair.getKey()), serviceId);
                    }
                }

                for (Map.Entry<LocationKey, PromptConfig> pair : locationConfigs.entrySet()) {
                    configJson.put(pair.getKey().getKey(), PromptConfig.toJson(pair.getValue()));
                }

                // Without a language the "lang" key is omitted, and loadConfig then passes an
                // empty tag to LocaleType.fromLanguageTag.
                if (language != null)
                    configJson.put("lang", language.getCode());

                confObj.put("config", configJson);

                // apply writes to disk asynchronously but updates the in-memory preferences at
                // once, so later reads in this class see the new JSON.
                prefs.edit().putString("conf_" + serviceId, confObj.toString()).apply();
            }
        } catch (Exception e) {
            VigoLogger.logErrorWithError("VigoConfig", "save: ", e);
        }
    }

    /**
     * Sets askLocation to false so canAskLocation refuses every key from then on;
     * checkBuildVersion keeps this flag across wipes.
     */
    static void clearAskLocationFlag() {
        try {
            PrefsProvider config = SdkGlobals.config;
            if (config != null) {
                config.getPreferences()
                      .edit()
                      .putBoolean("askLocation", false)
                      .apply();
            }
        } catch (Exception e) {
            VigoLogger.logDebug("VigoConfig", "setAskLocationFlag: " + e.getMessage());
        }
    }

    /**
     * Read-modify-write of the shared JSON so the config and the other keys are kept.
     */
    private void setLocationCount(int count, LocationKey key) {
        try {
            PrefsProvider config = SdkGlobals.config;
            if (config != null) {
                JSONObject confObj = new JSONObject(config.getPreferences().getString("conf_" + serviceId, "{}"));

                confObj.put("l_count_" + key.getKey(), count);
                config.getPreferences()
                      .edit()
                      .putString("conf_" + serviceId, confObj.toString())
                      .apply();
            }
        } catch (Exception e) {
            VigoLogger.logErrorWithError("VigoConfig", "setLocationCount: ", e);
        }
    }


    /**
     * Decides whether to show the location prompt for key and advances its counter as a side
     * effect, so each call counts as one opportunity.
     */
    boolean canAskLocation(LocationKey key) {
        try {
            if (!hasFineLocationPermission()) {
                VigoLogger.logDebug("VigoConfig", "no FINE_LOCATION permission in manifest");
                return false;
            }

            PrefsProvider config = SdkGlobals.config;
            boolean askLocation = config != null && config.getPreferences().getBoolean("askLocation", true);
            // Refused when fine location is already granted, the config is disabled or askLocation
            // is off; with no preferences askLocation is taken as false.
            if (ContextCompat.checkSelfPermission(SdkGlobals.appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || !enabled || !askLocation) {

                VigoLogger.logDebug("VigoConfig", "canAskLocation: flag is false (location is already granted, config is disabled or askLocation is false)");
                return false;
            }

            PromptConfig promptConfig = locationConfigs.get(key);
            if (promptConfig == null) {
                VigoLogger.logDebug("VigoConfig", "canAskLocation: no config for passed scenario: " + key);
                return false;
            }

            VigoLogger.logDebug("VigoConfig", "canAskLocation: freq: " + promptConfig.freq);

            // freq 0 turns the prompt off for this key and leaves the counter untouched.
            if (promptConfig.freq == 0) {
                return false;
            }

            int locationCount = getLocationCount(key);

            VigoLogger.logDebug("VigoConfig", "canAskLocation: locationCount: " + locationCount);

            // Example with freq 3 and no stored count: the default 3 becomes 4, which is at least
            // 3, so the prompt is allowed and the counter reset to 0; the next calls store 1 and
            // 2, and the third reaches 3 and allows again.
            locationCount++;

            VigoLogger.logDebug("VigoConfig", "canAskLocation: locationCount + 1: " + locationCount);

            if (locationCount >= promptConfig.freq) {
                setLocationCount(0, key);
                return true;
            } else {
                setLocationCount(locationCount, key);
                VigoLogger.logDebug("VigoConfig", "canAskLocation: locationCount before: " + (locationCount - 1));
            }

        } catch (Exception e) {
            // Any exception is logged and the method returns false.
            VigoLogger.logDebug("VigoConfig", "exception: " + e.getMessage());
        }

        return false;
    }

    /**
     * Allows a survey of this type only when it has a survey config, serverTime is known, the
     * config is enabled, the time since the last perception exceeds freq and any running session
     * has lasted longer than minSessionTime.
     */
    public boolean isAllowed(
            @NonNull Context context,
            FeedbackCallback feedbackCallback,
            PerceptionType type
    ) {
        VigoLogger.logDebug("VigoConfig", "current server time: " + serverTime);
        SurveyConfig surveyConfig = perceptionConfigs.get(type);
        if (surveyConfig == null || serverTime == 0) {
            return false;
        }

        long feedbackTime = 0;
        long nowElapsedRealtime = 0;

        // Without a recorded feedback timestamp both values stay 0, so the device offset is 0.
        if(feedbackTimestamps.containsKey(serviceId)) {
            feedbackTime = feedbackTimestamps.get(serviceId);
            nowElapsedRealtime = SystemClock.elapsedRealtime();
        }


        long deviceTimeSinceResult = nowElapsedRealtime - feedbackTime;

        long lastServerPerceptionTime = getLastServerPerceptionPollTime(type);
        // Estimated current server time minus the last perception. Example: serverTime 1000000,
        // feedback recorded 20000 ms ago and a stored last perception of 900000 give delta 120000,
        // allowed when freq is below 120000. With no stored perception and no feedback timestamp
        // the delta is 0, so the survey is refused.
        long delta = serverTime + deviceTimeSinceResult - lastServerPerceptionTime;

        VigoLogger.logDebugFormat("VigoConfig", "feedbackTimestamp: " +
                  "now = %d, feedbackTimestamp = %d deviceDelta = %d", nowElapsedRealtime, feedbackTime, deviceTimeSinceResult);
        VigoLogger.logDebugFormat("VigoConfig", "currentServerTime = %d", serverTime);
        VigoLogger.logDebugFormat("VigoConfig", "lastServerPerception = %d for scenario %s", getLastServerPerceptionPollTime(type), type.getKey());
        VigoLogger.logDebugFormat("VigoConfig", "isAllowed delta = %d", delta);
        VigoLogger.logDebugFormat("VigoConfig", "isAllowed period = %d", surveyConfig.freq);

        // The period must have passed and, if a session is running, its minimum time too
        long startTime = feedbackCallback.getSessionStartTime();
        VigoLogger.logDebug("VigoConfig", "sessionStartTime: " + startTime);
        VigoLogger.logDebug("VigoConfig", "current time - startTime: " + (SystemClock.elapsedRealtime() - startTime));
        VigoLogger.logDebug("VigoConfig", "minSessionTime: " + surveyConfig.minSessionTime);
        VigoLogger.logDebug("VigoConfig", "is enabled: " + enabled);

        // A startTime of 0 means no session; otherwise it is compared against elapsedRealtime, so
        // it must come from that clock.
        return surveyConfig.freq < delta
                && delta > 0
                && enabled
                && (startTime == 0 || SystemClock.elapsedRealtime() - startTime > surveyConfig.minSessionTime);
    }

    /**
     * Removes the stored time from the "conf_" JSON object, where setLastPerceptionTime stores the
     * value.
     */
    void clearLastPerceptionTime(PerceptionType type) {
        // The whole entry is re-read and rewritten so the config and other keys stay.
        try {
            PrefsProvider config = SdkGlobals.config;
            if (config != null) {
                JSONObject confObj = new JSONObject(config.getPreferences().getString("conf_" + serviceId, "{}"));
                confObj.remove("last_perception_" + type.getKey());
                config.getPreferences().edit().putString("conf_" + serviceId, confObj.toString()).apply();
            }
        } catch (Exception e) {
            VigoLogger.logErrorWithError("VigoConfig", "setLastPerceptionPollTimeInMillis: ", e);
        }
    }

    /**
     * Overwrites the stored time that isAllowed subtracts from its serverTime-based estimate and
     * that save compares with serverTime.
     */
    void setLastPerceptionTime(PerceptionType type, long timeInMillis) {
        try {
            PrefsProvider config = SdkGlobals.config;
            if (config != null) {
                VigoLogger.logDebug("VigoConfig", "setting perception time: " + timeInMillis);
                JSONObject confObj = new JSONObject(config.getPreferences().getString("conf_" + serviceId, "{}"));
                confObj.put("last_perception_" + type.getKey(), timeInMillis);
                config.getPreferences()
                      .edit()
                      .putString("conf_" + serviceId, confObj.toString())
                      .apply();
            }
        } catch (Exception e) {
            VigoLogger.logErrorWithError("VigoConfig", "setLastPerceptionPollTimeInMillis: ", e);
        }
    }
}
