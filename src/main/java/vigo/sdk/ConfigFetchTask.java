/*
 * Fetches the rating configuration for one service on a background thread and hands the JSON reply
 * to VigoConfigParser. The request carries the SDK version, service id, default user id, an MD5
 * hash of the device's Android ID and an optional language.
 */
package vigo.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import com.velvinex.domain.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import vigo.sdk.configs.SdkConfig;

class ConfigFetchTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "VigoFeedbackUtils";

    /**
     * Sent as svcid in the request and passed on to the parser together with the reply.
     */
    final String serviceId;

    ConfigFetchTask(String serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    protected Void doInBackground(Void... params) {
        final Context context = VigoConfig.appContext;
        // The lang parameter is sent only when VigoConfig.language is set. eid is empty without an
        // app context.
        RawResponse response = VigoConfig.transport.secondary.get(
                SdkConfig.getBaseUrl() + "/uxzoom/2/service/rate?v=" + VigoConfig2.version +
                        "&svcid=" + serviceId +
                        "&cid=" + VigoConfig.defaultUserId +
                        "&eid=" + (context != null ?
                        TelephonyCollector.md5Hex(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)) : "") +
                        (VigoConfig.language != null ? "&lang=" + VigoConfig.language.name() : ""),
                new HashMap<>()
        );

        // A JSONException or NullPointerException while reading the reply is only logged, and the
        // task returns null either way.
        try {
            JSONObject json = response.toJson();
            VigoConfigParser.parse(VigoConfig.appContext, serviceId, json);
        } catch (JSONException | NullPointerException err) {
            Logger.error(TAG, "config parsing exception: ", err);
        }

        return null;
    }
}
