package fm.solnoto.chat.data.api.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import oa.DeviceHistory;

/**
 * Writes a DeviceHistory as a flat JSON object. Device info goes through the context, so a
 * DeviceInfo serializer registered on the same Gson instance applies to it.
 */
public class DeviceHistorySerializer implements JsonSerializer<DeviceHistory> {

    @Override
    public JsonElement serialize(DeviceHistory src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_version", src.getAppVersionName());
        jsonObject.addProperty("app_version_code", src.getAppVersionCode());
        jsonObject.addProperty("push_token", src.getPushToken());
        JsonElement deviceInfo = context.serialize(src.getDeviceInfo());
        jsonObject.add("device_info", deviceInfo);
        return jsonObject;
    }
}
