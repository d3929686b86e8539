package fm.solnoto.chat.data.api.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import oa.DeviceInfo;

/**
 * Writes DeviceInfo as a JSON object. The key names are the wire format, and getTimeZone is
 * written under "timezone".
 */
public class DeviceInfoSerializer implements JsonSerializer<DeviceInfo> {


    @Override
    public JsonElement serialize(DeviceInfo src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("android_version", src.getAndroidVersion());
        jsonObject.addProperty("locale", src.getLocale());
        jsonObject.addProperty("timezone", src.getTimeZone());
        return jsonObject;
    }
}
