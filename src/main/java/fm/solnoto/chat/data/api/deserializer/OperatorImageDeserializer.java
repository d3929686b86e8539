/*
 * Gson deserializer that builds an OperatorImageImpl from the nested "src" object, reading its
 * "large" and "small" URLs and passing the serialized "src" text as a third argument. It follows
 * the same steps as ImageDeserializer but takes "small" where that one takes "medium". A JSON-null
 * "src" returns null, and a JSON-null URL leaves that value null.
 */
package fm.solnoto.chat.data.api.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import image.OperatorImage;
import image.OperatorImageImpl;

public class OperatorImageDeserializer implements JsonDeserializer<OperatorImage> {

    @Override
    public OperatorImage deserialize(JsonElement json, Type typeOfT,
                                     JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();

        if(!jsonObject.get("src").isJsonNull()) {
            JsonObject src = jsonObject.get("src").getAsJsonObject();
            String large = null, small = null;

            if(!src.get("large").isJsonNull()) {
                large = src.get("large").getAsString();
            }

            if(!src.get("small").isJsonNull()) {
                small = src.get("small").getAsString();
            }

            OperatorImageImpl operatorImageImpl = new OperatorImageImpl(large, small, src.toString());
            return operatorImageImpl;
        } else {
            return null;
        }
   }

}
