/*
 * Builds a TransportTestConfig from a JSON object by reading test flags, timeout, ping amount and
 * three string lists. Absent keys keep the defaults: flags 0, timeout 0, amount 5 and empty lists.
 * It does not set TransportTestConfig.current on success.
 */
package vigo.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransportTestConfigParser {
    @NonNull
    @WorkerThread
    public static TransportTestConfig parse(@NonNull JSONObject json) throws JSONException {
        byte flags = 0;
        long timeout = 0;
        int amount = 5;

        List<String> referenceIps = new ArrayList<>();
        List<String> referenceHosts = new ArrayList<>();
        List<String> referenceDnsIps = new ArrayList<>();

        try {
            if (json.has("test")) {
                // The int is narrowed to a byte, keeping its low eight bits, so 300 becomes 44.
                flags = (byte) json.getInt("test");
            }
            if (json.has("timeout")) {
                timeout = json.getLong("timeout");
            }
            if (json.has("amount")) {
                amount = json.getInt("amount");
            }
            if (json.has("reference_ip_tp")) {
                JSONArray referenceIpsArray = json.getJSONArray("reference_ip_tp");
                // Array elements are added in order, and duplicates are kept.
                for (int i = 0; i < referenceIpsArray.length(); i++) {
                    referenceIps.add(referenceIpsArray.getString(i));
                }
            }
            if (json.has("reference_host_tp")) {
                JSONArray referenceHostsArray = json.getJSONArray("reference_host_tp");
                for (int i = 0; i < referenceHostsArray.length(); i++) {
                    referenceHosts.add(referenceHostsArray.getString(i));
                }
            }
            if (json.has("reference_dns_ip")) {
                JSONArray referenceDnsIpsArray = json.getJSONArray("reference_dns_ip");
                for (int i = 0; i < referenceDnsIpsArray.length(); i++) {
                    referenceDnsIps.add(referenceDnsIpsArray.getString(i));
                }
            }
        } catch (NullPointerException e) {
            // A null json makes has throw NullPointerException, which clears
            // TransportTestConfig.current and returns null.
            VigoLogger.logDebug("VigoTransportTestConfigParser", "parseTransportTest: no transport test config");
            TransportTestConfig.current = null;
            return null;
        } catch (JSONException e) {
            // A wrongly typed value, such as a non-numeric amount, drops all lists and resets
            // flags and timeout. amount keeps whatever was last read, or 5, and the lists become
            // immutable empty ones.
            VigoLogger.logDebug("VigoTransportTestConfigParser", "parseTransportTest: Invalid config");
            referenceIps = referenceHosts = referenceDnsIps = Collections.emptyList();
            flags = 0;
            timeout = 0;
        }

        // The config is built from the values read above and returned.
        return new TransportTestConfig(flags, timeout, amount, referenceIps, referenceHosts, referenceDnsIps);
    }
}
