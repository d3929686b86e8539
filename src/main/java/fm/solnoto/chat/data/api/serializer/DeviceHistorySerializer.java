package fm.solnoto.chat.data.api.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import app.api.model.AppInfo;

/**
 * Writes an AppInfo as a flat JSON object. Device info goes through the context, so a
 * DeviceInfo serializer registered on the same Gson instance applies to it.
 */
public class DeviceHistorySerializer implements JsonSerializer<AppInfo> {

    @Override
    public JsonElement serialize(AppInfo src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_version", src.getAppVersionName());
        jsonObject.addProperty("app_version_code", src.getAppVersionCode());
        jsonObject.addProperty("push_token", src.getPackageName());
        JsonElement deviceInfo = context.serialize(src.getDeviceInfo());
        jsonObject.add("device_info", deviceInfo);
        return jsonObject;
    }
}
