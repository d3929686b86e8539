package vigo.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import com.velvinex.domain.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import vigo.sdk.configs.SdkConfig;

/**
 * Fetches the rate config for one service and hands the JSON to ServiceConfigParser.
 */
class ConfigFetchTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "VigoFeedbackUtils";

    final String serviceId;

    ConfigFetchTask(String serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    protected Void doInBackground(Void... params) {
        final Context context = SdkState.appContext;
        // The lang parameter is sent only when SdkState.language is set. eid is empty without an
        // app context.
        RawResponse response = SdkState.transport.callback.fetch(
                SdkConfig.getBaseUrl() + "/uxzoom/2/service/rate?v=" + ServiceConfig.version +
                        "&svcid=" + serviceId +
                        "&cid=" + SdkState.defaultUserId +
                        "&eid=" + (context != null ?
                        Utils.md5Hex(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)) : "") +
                        (SdkState.language != null ? "&lang=" + SdkState.language.getCode() : ""),
                new HashMap<>()
        );

        try {
            JSONObject json = response.toJson();
            ServiceConfigParser.parse(SdkState.appContext, serviceId, json);
        } catch (JSONException | NullPointerException err) {
            Logger.error(TAG, "config parsing exception: ", err);
        }

        return null;
    }
}
