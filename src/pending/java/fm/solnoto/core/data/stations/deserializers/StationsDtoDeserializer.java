/*
 * Gson deserializer that turns the top-level stations response into a StationsDto by reading its
 * stations array.
 */
package fm.solnoto.core.data.stations.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.List;

import dto.StationDto;
import dto.StationsDto;

import parsing.JsonHelper;

public class StationsDtoDeserializer implements JsonDeserializer<StationsDto> {

    @Override
    public StationsDto deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        JsonObject objects = JsonHelper.toObject(json);
        // Each element is handed back to the Gson context as StationDto, so the adapter registered
        // for that type builds the list items.
        List<StationDto> stations = JsonHelper.getList(context, objects, "stations", StationDto.class);
        return new StationsDto(stations);
    }
}
