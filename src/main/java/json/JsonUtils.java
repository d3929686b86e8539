package json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import error.ApiException;

/**
 * Lookups used by the radio-backend deserializers: "member" lookups are required and throw
 * ApiException, the nested/optional ones return null.
 */
public final class JsonUtils {

    public static final JsonParser parser = new JsonParser();

    private JsonUtils() {
    }

    @NonNull
    public static JsonObject asJsonObject(@Nullable JsonElement element) {
        if (element == null || !element.isJsonObject()) {
            throw new ApiException("JSON object expected: " + element);
        }
        return element.getAsJsonObject();
    }

    @Nullable
    public static JsonObject asOptionalJsonObject(@Nullable JsonElement element) {
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    @NonNull
    public static JsonElement getMember(@NonNull JsonObject object, @NonNull String name) {
        JsonElement member = object.get(name);
        if (member == null || member.isJsonNull()) {
            throw new ApiException("Missing member \"" + name + "\"");
        }
        return member;
    }

    @Nullable
    public static JsonElement getNestedMember(@NonNull JsonObject object, @NonNull String name) {
        JsonElement member = object.get(name);
        return member == null || member.isJsonNull() ? null : member;
    }

    /**
     * Optional member decoded through the context; null when absent.
     */
    @Nullable
    public static Object getDeserializedField(@NonNull JsonDeserializationContext context,
                                              @NonNull JsonObject object, @NonNull String name,
                                              @NonNull Type type) {
        JsonElement member = getNestedMember(object, name);
        return member == null ? null : context.deserialize(member, type);
    }

    /**
     * Required member decoded through the context.
     */
    @Nullable
    public static Object getDeserialized(@NonNull JsonDeserializationContext context,
                                         @NonNull JsonObject object, @NonNull String name,
                                         @NonNull Type type) {
        return context.deserialize(getMember(object, name), type);
    }

    @NonNull
    public static <T> List<T> getList(@NonNull JsonDeserializationContext context,
                                      @NonNull JsonObject object, @NonNull String name,
                                      @NonNull Class<T> type) {
        JsonElement member = getMember(object, name);
        if (!member.isJsonArray()) {
            throw new ApiException("JSON array expected in \"" + name + "\"");
        }
        JsonArray array = member.getAsJsonArray();
        List<T> list = new ArrayList<>(array.size());
        for (JsonElement item : array) {
            list.add(context.deserialize(item, type));
        }
        return list;
    }
}
