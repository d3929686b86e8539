package fm.solnoto.chat.data.api.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import app.api.model.DeviceInfoSource;

/**
 * Writes DeviceInfoSource as a JSON object. The key names are the wire format, and getTimeZone is
 * written under "timezone".
 */
public class DeviceInfoSerializer implements JsonSerializer<DeviceInfoSource> {


    @Override
    public JsonElement serialize(DeviceInfoSource src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("android_version", src.getOsVersion());
        jsonObject.addProperty("locale", src.getLocale());
        jsonObject.addProperty("timezone", src.getTimeZone());
        return jsonObject;
    }
}
