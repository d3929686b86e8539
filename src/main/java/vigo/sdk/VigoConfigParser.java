/*
 * Turns a downloaded JSON config into a VigoConfig2 for one service, which the VigoConfig2
 * constructor then caches and persists. Along the way it updates the static clock state in
 * VigoConfig2: the server timestamp, when that timestamp arrived and when the request was handled.
 * Version rules can switch the config off for the running app version, and the perception and
 * location sections are parsed for each known type. JSON, package lookup and null errors produce a
 * disabled config with no sections instead of propagating.
 */
package vigo.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.velvinex.domain.Logger;

import gs.LocationScenario;
import gs.PerceptionType;

import java.util.EnumMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vigo.sdk.configs.FeedbackConfig;
import vigo.sdk.configs.PromptConfig;

public class VigoConfigParser {
    @NonNull
    @WorkerThread
    public static VigoConfig2 parse(Context ctx, String serviceId, @NonNull JSONObject jsonObject) throws JSONException {
        long ttl = 0;
        boolean enabled = false;
        EnumMap<PerceptionType, FeedbackConfig> perceptionConfigs = new EnumMap<>(PerceptionType.class);
        EnumMap<LocationScenario, PromptConfig> locationConfigs = new EnumMap<>(LocationScenario.class);

        // The language comes from the SDK's current setting, not from the downloaded JSON.
        LocaleType lang = VigoConfig.language;

        Logger.info("VigoConfigParser", "parse current stars config: " + jsonObject);

        try {

            if (jsonObject.has("ttl")) {
                // ttl is given in days here and converted to milliseconds at the end.
                ttl = jsonObject.getInt("ttl");
            }
            if (jsonObject.has("timestamp")) {
                // serverTime is static, so the latest parse for any service sets it for all
                // services; the paired elapsedRealtime lets isAllowed advance it.
                VigoConfig2.serverTime = jsonObject.getLong("timestamp");
                VigoConfig2.feedbackTimestamps.put(serviceId, SystemClock.elapsedRealtime());
            }

            // Recorded before the remaining fields, so a config that later fails to parse still
            // counts as a request; with ttl reset to 0 it is due again at once.
            VigoConfig2.requestTimes.put(serviceId, SystemClock.elapsedRealtime());

            if (jsonObject.has("enabled")) {
                enabled = jsonObject.getBoolean("enabled");
            }

            Logger.info("VigoConfigParser", "config is enabled: " + enabled);

            // Version rules apply only to a config that is already enabled, and an empty list
            // leaves enabled unchanged.
            if (jsonObject.has("versions") && enabled) {
                JSONArray versions = jsonObject.getJSONArray("versions");
                PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                String currentVersion = packageInfo.versionName;

                Logger.info("VigoConfigParser", "current version: " + currentVersion);

                if (versions.length() != 0) {
                    boolean versionExcluded = jsonObject.getBoolean("version_excluded");
                    // enabled starts as version_excluded and flips when the app version is listed.
                    // Example: excluded true with ["1.0"] disables 1.0 and enables 2.0; excluded
                    // false enables only 1.0.
                    enabled = versionExcluded;
                    for(int i = 0; i < versions.length(); i++) {
                        String version = versions.getString(i);
                        if (currentVersion.equals(version)) {
                            enabled = !versionExcluded;
                            break;
                        }
                    }
                    if (versionExcluded) {
                        Logger.info("VigoConfigParser", "versions to exclude: " + versions);
                    } else {
                        Logger.info("VigoConfigParser", "versions to include: " + versions);
                    }
                }
                Logger.info("VigoConfigParser", "current version is enabled: " + enabled);
            }

            if (jsonObject.has("perception")) {
                final JSONObject perceptionJsonArray = jsonObject.getJSONObject("perception");
                for (PerceptionType perceptionType: PerceptionType.values()){
                    if (perceptionJsonArray.has(perceptionType.getKey())) {
                        final JSONObject perceptionItem = perceptionJsonArray.getJSONObject(perceptionType.getKey());
                        final FeedbackConfig feedbackConfig = FeedbackConfig.fromJson(perceptionItem, perceptionType.getKey());
                        if (feedbackConfig != null){
                            // Only types whose section parses to a non-null FeedbackConfig get an
                            // entry.
                            perceptionConfigs.put(PerceptionType.fromKey(perceptionType.getKey()), feedbackConfig);
                        }
                    }
                }
            }

            if (jsonObject.has("location")) {
                JSONObject locationJson = jsonObject.getJSONObject("location");
                for(LocationScenario locationScenario : LocationScenario.values()) {
                    // Keys in the downloaded location section lack the first two characters of the
                    // scenario key, while save stores scenarios under the full key.
                    String key = locationScenario.getKey().substring(2);
                    if (locationJson.has(key)) {
                        try {
                            locationConfigs.put(locationScenario, new PromptConfig(locationJson.getJSONObject(key)));
                        } catch (Exception e) {
                            // skip scenario
                        }
                    }
                }
            }


        } catch (JSONException | PackageManager.NameNotFoundException | NullPointerException e) {
            // These errors discard everything parsed so far and yield a disabled config with ttl
            // 0, but any static times already recorded stay.
            perceptionConfigs = new EnumMap<>(PerceptionType.class);
            locationConfigs = new EnumMap<>(LocationScenario.class);
            ttl = 0;
            enabled = false;
            Logger.debug("VigoConfigParser", "Update  exception: %s", e.getMessage());
        }

        // Example: a ttl of 2 gives 2 × 86,400,000 = 172,800,000 ms. Building the instance caches
        // and saves it.
        return new VigoConfig2(serviceId, ttl * 24 * 60 * 60 * 1000L, enabled, lang, perceptionConfigs, locationConfigs);
    }
}
