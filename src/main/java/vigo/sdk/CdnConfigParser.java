/*
 * Reads "timeout" and a "cdn" array from a JSON response and builds a CdnConfig through its public
 * constructor, which makes it current and stores it in preferences; the method itself returns
 * null.
 */
package vigo.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.velvinex.domain.Logger;

public class CdnConfigParser {
    @WorkerThread
    @NonNull
    public static CdnConfigParser parse(@NonNull JSONObject res) throws JSONException{
        HashMap<String, String> cdnUrls=new HashMap<>();
        // Default used when the response has no "timeout" field.
        long timeoutMillis=10000;
        try {
            if (res.has("timeout")) timeoutMillis = res.getLong("timeout");
            if (res.has("cdn")) cdnUrls = CdnConfig.jsonArrayToCdnMap(res.getJSONArray("cdn"));
        } catch (JSONException | NullPointerException e) {
            Logger.warn("SdkCDNParser", "parseCdnJson: Error occured");
            // The timeout may already have been read when the error occurs. The config is still
            // created with a null map, which loadConfig later rejects.
            cdnUrls = null;
        }
        // The constructor stores the parsed config
        new CdnConfig(timeoutMillis, cdnUrls);
        return null;
    }
}
