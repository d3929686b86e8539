/*
 * Holds a status code, -1 until set, and raw body bytes; toJson decodes the body as UTF-8 JSON,
 * returning null when it is absent or unparsable.
 */
package vigo.sdk;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponse {
    public int statusCode = -1;
    public byte[] body = null;

    JSONObject toJson() {
        if (body == null) return null;
        try {
            return new JSONObject(new String(body, "UTF-8"));
        } catch (UnsupportedEncodingException | JSONException e) {
            return null;
        }
    }
}
