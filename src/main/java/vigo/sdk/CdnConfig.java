/*
 * Holds a CDN request timeout and a map from ids to CDN URLs, and keeps both in shared preferences
 * under "cdnTimeout" and "cdnUrls". The public constructor makes the new instance the static
 * current one and saves it at once. loadConfig reads the stored values back through the private
 * constructor without saving them again, and accepts them only when both are usable. The map is
 * stored as a JSON array of one-entry objects. Reading it back keeps only keys found in
 * VigoConfig.contentSessions.getIds(). Both saving and loading need VigoConfig.connectivityMonitor
 * to be set; otherwise saving does nothing and loading returns null.
 */
package vigo.sdk;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import service.CdnSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.velvinex.domain.Logger;

/**
 * CDN timeout and URL map; every instance made through the public constructor becomes current
 * and is written to shared preferences.
 */
public class CdnConfig {

    /**
     * Set by the public constructor and by a successful loadConfig; a failed load leaves the
     * earlier value in place.
     */
    static CdnConfig current=null;

    final HashMap<String, String> cdnUrls;
    final long timeoutMillis;

    public CdnConfig(long timeoutMillis, HashMap<String, String> cdnUrls){
        this(timeoutMillis, cdnUrls, true);
    }

    private CdnConfig(long timeoutMillis, HashMap<String, String> cdnUrls, boolean persist){
        this.timeoutMillis=timeoutMillis;
        this.cdnUrls=cdnUrls;
        // loadConfig passes false, so loading does not rewrite the stored values.
        if (!persist) return;
        current = this;
        saveConfig();
    }

    @Nullable
    static CdnConfig getInstance() {
        // Rereads shared preferences on every call instead of returning current, so it reflects
        // the last saved values.
        return loadConfig();
    }

    @Nullable
    static CdnConfig loadConfig(){
        try {
            PreferencesProvider monitor = VigoConfig.connectivityMonitor;
            if (monitor != null) {
                SharedPreferences sp = monitor.getPreferences();
                // A stored string that cannot be parsed gives a null map from stringToCdnMap,
                // which the check below then rejects.
                HashMap<String, String> cdns = stringToCdnMap(sp.getString("cdnUrls", ""));
                CdnConfig cdnConfig = new CdnConfig(sp.getLong("cdnTimeout", 0), cdns, false);
                // A timeout of 0 (the default when the key is absent) or a null map means nothing
                // usable was stored, so the method returns null. For example, a stored timeout of
                // 5000 with "[]" is accepted and yields an empty map.
                if (cdnConfig.timeoutMillis > 0 && cdnConfig.cdnUrls != null) {
                    current = cdnConfig;
                    return cdnConfig;
                }
            }
        } catch (Exception e) {
            // Any exception, for example from reading preferences, is logged and the method falls
            // through to return null.
            Logger.debug("SdkCDNConfig", "Exception: " + e.getMessage());

        }

        return null;

    }

    private void saveConfig(){
        try {
            PreferencesProvider monitor = VigoConfig.connectivityMonitor;
            if (monitor != null) {
                @SuppressLint("CommitPrefEdits")
                SharedPreferences.Editor editor = monitor.getPreferences().edit();
                editor.putLong("cdnTimeout", timeoutMillis);
                editor.putString("cdnUrls", serializeCdnMap(cdnUrls));
                // apply() writes to disk asynchronously, so a read right after this sees the
                // in-memory values.
                editor.apply();
            }
        } catch (Exception e) {
            Logger.warn("SdkCDNConfig", "Exception occurred while saving cdn config");
        }
    }

    /**
     * Each entry becomes its own one-key object; for example, {a=x, b=y} is written as
     * [{"a":"x"},{"b":"y"}], in HashMap iteration order.
     */
    private String serializeCdnMap(Map<String, String> data) {
        List<Map<String, String>> res = new ArrayList<>();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            res.add(Collections.singletonMap(entry.getKey(), entry.getValue()));
        }
        JSONArray jsonArray = new JSONArray(res);
        return jsonArray.toString();
    }

    public static HashMap<String, String> stringToCdnMap(String json) {
        JSONArray arr = null;
        try {
            // On a parse failure arr stays null, so the caller gets null rather than an empty map.
            arr = new JSONArray(json);
        } catch (JSONException e) {
            Logger.warn("SdkCDNConfig", "stringToCdnMap: failed");
        }
        return jsonArrayToCdnMap(arr);

    }
    public static HashMap<String, String> jsonArrayToCdnMap(JSONArray arr){
        // A null array gives null, which loadConfig treats as no stored config.
        if (arr == null) return null;
        HashMap<String, String> result = new HashMap<>();
        try {
            // Only ids reported by contentSessions are looked up, and if it is unset the result is
            // an empty map; keys that are not in the set are ignored.
            CdnSettings cdnKeyProvider = VigoConfig.contentSessions;
            if (cdnKeyProvider != null) {
                Set<String> keys = cdnKeyProvider.getIds();
                // Later elements overwrite earlier ones for the same key. For example,
                // [{"a":"x"},{"a":"y","c":"z"}] with ids {a} gives {a=y}. A non-object element
                // throws, which ends the loop but keeps the entries already put.
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject jsonObject = arr.getJSONObject(i);
                    for (String key : keys) {
                        String value = jsonObject.optString(key);
                        // optString returns "" for a missing key, so ids absent from this element
                        // add nothing.
                        if (!value.isEmpty()) result.put(key, value);
                    }
                }
            }
        } catch (JSONException e) {
            Logger.warn("SdkCDNConfig", "stringToCdnMap: failed");
        }
        return result;
    }

}
