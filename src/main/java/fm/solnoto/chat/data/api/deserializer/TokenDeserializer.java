/*
 * Gson deserializer that reads the "token" string of a response and wraps it in a TokenImpl,
 * returned as a MediaKey. When "token" is JSON null it returns null rather than throwing, so the
 * caller must check the result before using the key.
 */
package fm.solnoto.chat.data.api.deserializer;

import tokens.MediaKey;
import tokens.TokenImpl;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class TokenDeserializer implements JsonDeserializer<MediaKey> {

    @Override
    public MediaKey deserialize(JsonElement json, Type typeOfT,
                                     JsonDeserializationContext context) throws JsonParseException {

        JsonObject jsonObject = json.getAsJsonObject();
        if (!jsonObject.get("token").isJsonNull()) {
            String token = jsonObject.get("token").getAsString();
            return new TokenImpl(token);
        } else {
            return null;
        }
    }

}
