/*
 * Carries a status code, -1 until set, and raw body bytes, and can parse the body as a UTF-8 JSON
 * object.
 */
package vigo.sdk;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class RawResponse {
    public int statusCode = -1;
    public byte[] body = null;

    public RawResponse() {
    }

    public JSONObject toJson() {
        if (body == null) {
            return null;
        }

        try {
            return new JSONObject(new String(body, "UTF-8"));
        } catch (UnsupportedEncodingException | JSONException e) {
            // A body that is not a JSON object, such as "[1,2]", also ends here and yields null.
            return null;
        }
    }
}
