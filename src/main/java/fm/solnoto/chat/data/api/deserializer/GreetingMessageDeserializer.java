/*
 * Gson deserializer that turns an object's "text" field into a ChatRequest, returned through the
 * ChatResponse type. Unlike the deserializers that answer a JSON-null field with null, it logs an
 * error and throws NullPointerException, which propagates out of the Gson parse instead of
 * yielding an object.
 */
package fm.solnoto.chat.data.api.deserializer;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import config.ChatResponse;
import config.ChatRequest;

/**
 * Builds a ChatRequest from the "text" field.
 */
public class GreetingMessageDeserializer implements JsonDeserializer<ChatResponse> {

    private static final String TAG = "GMDeserializer";

    @Override
    public ChatResponse deserialize(final JsonElement json,
                                       final Type typeOfT,
                                       final JsonDeserializationContext context) throws JsonParseException {

        JsonObject jsonObject = json.getAsJsonObject();
        if (!jsonObject.get("text").isJsonNull()) {
            String text = jsonObject.get("text").getAsString();
            if (text != null) {
                return new ChatRequest(text);
            } else {
                Log.e(TAG, "Field \"text\" is null in JsonObject!");
                throw new NullPointerException("Field \"text\" is null in JsonObject for ChatResponse!");
            }
        } else {
            Log.e(TAG, "Field \"text\" not found in JsonObject");
            // Reached when "text" is JSON null; the log line and exception message differ from the
            // branch above, so the logs show which case occurred.
            throw new NullPointerException("Field \"text\" not found in JsonObject for ChatResponse!");
        }
    }

}
