/*
 * Gson deserializer that reads a station's colour pair from an object with the string members
 * darken and normal, and returns it as StationColors typed as StationCategory. Any error other
 * than ApiException is wrapped in ApiException, so callers only ever see that one exception type
 * from this method.
 */
package fm.solnoto.core.data.stations.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import error.ApiException;

import station.StationCategory;

import json.JsonUtils;

import solnoto.api.entity.station.colors.StationColors;

public class StationColorsDeserializer implements JsonDeserializer<StationCategory> {

    @Override
    public StationCategory deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws
            JsonParseException {
        try {
            JsonObject object = JsonUtils.asJsonObject(json);
            String darkenColor = JsonUtils.getMember(object, "darken").getAsString();
            String normalColor = JsonUtils.getMember(object, "normal").getAsString();
            // The constructor takes normal before darken, which is the reverse of the order they
            // are read above.
            return new StationColors(
                    normalColor,
                    darkenColor
            );
        } catch (Throwable error) {
            if (error instanceof ApiException) {
                throw error;
            } else {
                throw new ApiException(error);
            }
        }
    }
}
