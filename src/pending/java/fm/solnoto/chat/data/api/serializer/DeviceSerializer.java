package fm.solnoto.chat.data.api.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import oa.Device;

/**
 * Writes a Device with its history nested under "device_history". The history goes through the
 * context, so a DeviceHistory serializer registered on the same Gson instance handles it.
 */
public class DeviceSerializer implements JsonSerializer<Device> {

    @Override
    public JsonElement serialize(Device src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("operation_system", src.getOperationSystem());
        jsonObject.addProperty("app_key", src.getAppKey());
        jsonObject.addProperty("device_model", src.getDeviceModel());
        JsonElement deviceHistory = context.serialize(src.getDeviceHistory());
        jsonObject.add("device_history", deviceHistory);
        return jsonObject;
    }
}
