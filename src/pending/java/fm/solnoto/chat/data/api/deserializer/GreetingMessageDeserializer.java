package fm.solnoto.chat.data.api.deserializer;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import greeting.GreetingMessage;
import greeting.GreetingMessageImpl;

/**
 * Builds a GreetingMessageImpl from the "text" field.
 */
public class GreetingMessageDeserializer implements JsonDeserializer<GreetingMessage> {

    private static final String TAG = "GMDeserializer";

    @Override
    public GreetingMessage deserialize(final JsonElement json,
                                       final Type typeOfT,
                                       final JsonDeserializationContext context) throws JsonParseException {

        JsonObject jsonObject = json.getAsJsonObject();
        // Unlike most deserializers here, a JSON null "text" is fatal: it throws
        // NullPointerException instead of returning null, so the greeting never exists without
        // text.
        if (!jsonObject.get("text").isJsonNull()) {
            String text = jsonObject.get("text").getAsString();
            if (text != null) {
                return new GreetingMessageImpl(text);
            } else {
                Log.e(TAG, "Field \"text\" is null in JsonObject!");
                throw new NullPointerException("Field \"text\" is null in JsonObject for GreetingMessage!");
            }
        } else {
            Log.e(TAG, "Field \"text\" not found in JsonObject");
            throw new NullPointerException("Field \"text\" not found in JsonObject for GreetingMessage!");
        }
    }

}
