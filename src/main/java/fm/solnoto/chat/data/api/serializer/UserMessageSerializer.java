/*
 * Turns an ExternalIdentified into a user-message JSON object holding its type and body, plus an
 * is_server flag.
 */
package fm.solnoto.chat.data.api.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import app.station.media.ExternalIdentified;

public class UserMessageSerializer implements JsonSerializer<ExternalIdentified> {

    @Override
    public JsonElement serialize(ExternalIdentified src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", src.getType());
        jsonObject.addProperty("body", src.getBody());
        // This is the constant false for every object, whatever src holds.
        jsonObject.addProperty("is_server", false);
        return jsonObject;
    }
}
