package fm.solnoto.chat.data.api.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import app.api.model.ClientInfoSource;

/**
 * Writes a ClientInfoSource with its history nested under "device_history". The history goes through the
 * context, so a DeviceHistory serializer registered on the same Gson instance handles it.
 */
public class DeviceSerializer implements JsonSerializer<ClientInfoSource> {

    @Override
    public JsonElement serialize(ClientInfoSource src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("operation_system", src.getPlatform());
        jsonObject.addProperty("app_key", src.getAppKey());
        jsonObject.addProperty("device_model", src.getDeviceModel());
        JsonElement deviceHistory = context.serialize(src.getAppInfo());
        jsonObject.add("device_history", deviceHistory);
        return jsonObject;
    }
}
