/*
 * Builds a small JSON object holding a millisecond timestamp under the key "ts".
 */
package app.meta;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import environment.Environment;

public class Timestamps {
    private static final TaggedEntry entry =
        new TaggedEntry(Timestamps.class.getName(), Environment.getInfo());

    public static JSONObject toJsonWithTimestamp(@Nullable Long timestamp) {
        // A null argument means now; for example, passing 1500 gives {"ts":1500}.
        Long ts = timestamp == null ? System.currentTimeMillis() : timestamp;
        try {
            return new JSONObject().put("ts", ts);
        } catch (Exception ignored) {
            // JSONObject.put declares a checked JSONException, so on failure an empty object is
            // returned instead of throwing.
            return new JSONObject();
        }
    }
}
