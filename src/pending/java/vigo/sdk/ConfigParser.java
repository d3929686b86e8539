/*
 * Builds a ServiceConfig for one service from its server JSON. It reads the ttl, the enabled flag,
 * an optional list of app versions to include or exclude, and per-type perception survey and
 * per-location prompt settings into enum maps. While parsing it writes the server timestamp and
 * elapsed-realtime marks into static state on ServiceConfig. A JSON error, a failed package lookup
 * or a null pointer turns the result into a disabled config with zero ttl and empty maps.
 */
package vigo.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.util.EnumMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tl.LocationKey;
import tl.PerceptionType;
import vigo.sdk.configs.PromptConfig;
import vigo.sdk.configs.SurveyConfig;

public class ConfigParser {

    @NonNull
    @WorkerThread
    public static ServiceConfig parseStarsConfig(Context context, String serviceId, @NonNull JSONObject serviceConfig) throws JSONException {
        // Defaults that are kept when a key is absent: disabled and ttl zero.
        boolean enabled = false;
        long ttl = 0;

        EnumMap<PerceptionType, SurveyConfig> newPerceptionCfg = new EnumMap<>(PerceptionType.class);
        EnumMap<LocationKey, PromptConfig> newLocationCfg = new EnumMap<>(LocationKey.class);
        // The language is copied from SdkState when the call starts, and the parsed JSON never
        // changes it.
        LocaleType newLanguage = SdkState.language;

        VigoLogger.logDebug("VigoConfigParser", "parse current stars config: " + serviceConfig);
        try {
            if (serviceConfig.has("ttl")) {
                ttl = serviceConfig.getInt("ttl");
            }
            if (serviceConfig.has("timestamp")) {
                // These static writes happen before any later parse failure, so they stay even
                // when the catch block resets the result.
                ServiceConfig.serverTime = serviceConfig.getLong("timestamp");
                ServiceConfig.feedbackTimestamps.put(serviceId, SystemClock.elapsedRealtime());
            }
            ServiceConfig.lastUpdateTimes.put(serviceId, SystemClock.elapsedRealtime());
            if (serviceConfig.has("enabled")) {
                enabled = serviceConfig.getBoolean("enabled");
            }
            VigoLogger.logDebug("VigoConfigParser", "config is enabled: " + enabled);
            // The version filter runs only when the config is enabled, so it can turn a config off
            // but never on.
            if (serviceConfig.has("versions") && enabled) {
                JSONArray appVersions = serviceConfig.getJSONArray("versions");
                // A null versionName makes the equals call throw a NullPointerException, and the
                // catch then disables the whole config.
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                String version = pInfo.versionName;
                VigoLogger.logDebug("VigoConfigParser", "current version: " + version);
                if (appVersions.length() != 0) {
                    // With a non-empty list, a missing version_excluded key throws JSONException,
                    // which resets everything. For example, version found and excluded false gives
                    // enabled; found and excluded true gives disabled.
                    boolean excluded = serviceConfig.getBoolean("version_excluded");
                    boolean is_version_found = false;
                    for (int idx = 0; idx < appVersions.length(); ++idx) {
                        if (version.equals(appVersions.getString(idx))) {
                            is_version_found = true;
                            break;
                        }
                    }
                    // enabled when found in an include list or missing from an exclude list
                    enabled = !(is_version_found ^ !excluded);
                    if (excluded)
                        VigoLogger.logDebug("VigoConfigParser", "versions to exclude: " + appVersions);
                    else
                    VigoLogger.logDebug("VigoConfigParser", "versions to include: " + appVersions);
                }
                VigoLogger.logDebug("VigoConfigParser", "current version is enabled: " + enabled);
            }
            if (serviceConfig.has("perception")) {
                JSONObject perception = serviceConfig.getJSONObject("perception");
                for (PerceptionType perceptionType : PerceptionType.values()) {
                    if (perception.has(perceptionType.getKey())) {
                        JSONObject pc = perception.getJSONObject(perceptionType.getKey());
                        // fromJson may return null, and those types are left out of the map.
                        SurveyConfig perceptionCfg = SurveyConfig.fromJson(pc, perceptionType.getKey());
                        if (perceptionCfg != null) {
                            newPerceptionCfg.put(PerceptionType.fromKey(perceptionType.getKey()), perceptionCfg);
                        }
                    }
                }
            }
            if (serviceConfig.has("location")) {
                JSONObject location = serviceConfig.getJSONObject("location");
                for (LocationKey locationKey : LocationKey.values()) {
                    // The JSON field name is the location key with its first two characters
                    // removed.
                    String lc = locationKey.getKey().substring(2);
                    if (location.has(lc)) {
                        // Each location entry fails on its own. A bad entry is skipped and the
                        // other locations are kept.
                        try {
                            PromptConfig pc = new PromptConfig(location.getJSONObject(lc));
                            newLocationCfg.put(locationKey, pc);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } catch (JSONException | PackageManager.NameNotFoundException | NullPointerException ex) {
            // Fresh empty maps replace any entries added before the failure.
            newPerceptionCfg = new EnumMap<>(PerceptionType.class);
            newLocationCfg = new EnumMap<>(LocationKey.class);
            VigoLogger.logDebugFormat("VigoConfigParser", "Update  exception: %s", ex.getMessage());
            enabled = false;
            ttl = 0;
        }

        // The multiplication is done in long, so the ttl is treated as days and returned as
        // milliseconds; for example, a ttl of 7 becomes 604800000.
        return new ServiceConfig(serviceId, ttl * 24 * 3600 * 1000, enabled, newLanguage, newPerceptionCfg, newLocationCfg);
    }
}
