/*
 * Gson deserializer that reads a station's three stream URLs from the string members aac_32,
 * aac_64 and mp3_256 into StationStreams. Any error other than ApiException is wrapped in
 * ApiException, so callers only ever see that one exception type from this method.
 */
package fm.solnoto.core.data.stations.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import error.ApiException;

import json.JsonUtils;

import solnoto.api.entity.station.stream.IStationStreams;
import solnoto.api.entity.station.stream.StationStreams;

public class StationStreamsDeserializer implements JsonDeserializer<IStationStreams> {

    @Override
    public IStationStreams deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws
            JsonParseException {
        try {
            JsonObject object = JsonUtils.asJsonObject(json);
            String aac32 = JsonUtils.getMember(object, "aac_32").getAsString();
            String aac64 = JsonUtils.getMember(object, "aac_64").getAsString();
            String mp3 = JsonUtils.getMember(object, "mp3_256").getAsString();
            // The arguments go in as mp3, aac64, aac32, which is the reverse of the order they are
            // read above.
            return new StationStreams(mp3, aac64, aac32);
        } catch (Throwable error) {
            if (error instanceof ApiException) {
                throw error;
            } else {
                throw new ApiException(error);
            }
        }
    }
}
