/*
 * Gson deserializer that reads the boolean "changed" field of a response object and wraps it in a
 * FlagItem, returned as a ChatEvent. When that field is JSON null, it logs an error under its tag
 * and returns null, so code receiving the result must handle a null event.
 */
package fm.solnoto.chat.data.api.deserializer;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import flags.ChatEvent;
import flags.FlagItem;

public class DeviceHistoryResponseDeserializer implements JsonDeserializer<ChatEvent> {

    private static final String TAG = "DevHisRespDeserializer";

    @Override
    public ChatEvent deserialize(JsonElement json, Type typeOfT,
                                             JsonDeserializationContext context) throws JsonParseException {

        JsonObject jsonObject = json.getAsJsonObject();
        if (!jsonObject.get("changed").isJsonNull()) {
            boolean result = jsonObject.get("changed").getAsBoolean();
            return new FlagItem(result);
        } else {
            Log.e(TAG, "Field \"changed\" is not found in JsonObject");
            return null;
        }
    }

}
