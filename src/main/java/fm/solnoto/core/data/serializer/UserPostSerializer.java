/*
 * Gson serializer that writes a UserPost as a flat JSON object with the properties sign, token and
 * uid. These are the same names as its @SerializedName annotations.
 */
package fm.solnoto.core.data.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class UserPostSerializer implements JsonSerializer<UserPost> {

    @Override
    public JsonElement serialize(UserPost post, Type type, JsonSerializationContext context) {
        final JsonObject object = new JsonObject();
        object.addProperty("sign", post.getSign());
        object.addProperty("token", post.getToken());
        object.addProperty("uid", post.getUid());
        return object;
    }
}
