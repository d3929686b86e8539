/*
 * Gson deserializer that builds an ImageImpl from the nested "src" object, taking its "large" and
 * "medium" URLs, and leaving either one null when it is JSON null. The serialized "src" object is
 * passed as a third argument alongside them. A JSON-null "src" yields null instead of an image.
 */
package fm.solnoto.chat.data.api.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import image.Image;
import image.ImageImpl;

public class ImageDeserializer implements JsonDeserializer<Image> {

    @Override
    public Image deserialize(JsonElement json, Type typeOfT,
                             JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        if (!jsonObject.get("src").isJsonNull()) {
            JsonObject src = jsonObject.get("src").getAsJsonObject();
            String large = null;
            String medium = null;

            if (!src.get("large").isJsonNull()) {
                large = src.get("large").getAsString();
            }

            if (!src.get("medium").isJsonNull()) {
                medium = src.get("medium").getAsString();
            }

            // src.toString() gives the compact JSON text of the object, for example
            // {"large":"a","medium":"b"}.
            ImageImpl image = new ImageImpl(large, medium, src.toString());
            return image;
        } else {
            return null;
        }
   }
}
