/*
 * Turns a top-level JSON array of station entries into a StationTracks map keyed by station id.
 * Each entry supplies a station_id integer and a track object, which is decoded through the Gson
 * context as a StreamTrack2, so the adapter for that type decides how tracks are built.
 */
package solnoto.api.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import app.stream.StreamTrack2;
import app.stream.StreamTracks;
import stream.StationTracks;

import error.ServerError;

import json.JsonUtils;

import error.ApiException;

public class StreamTracksDeserializer implements JsonDeserializer<StreamTracks> {

    @Override
    public StreamTracks deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
            throws JsonParseException
    {
        try {
            // A null or non-array root is rejected before iteration, and the ServerError is then
            // handled by the catch like any other failure.
            if (json == null || !json.isJsonArray())
                throw new ServerError();

            final JsonArray tracks = json.getAsJsonArray();
            final Map<Integer, StreamTrack2> trackMap = new HashMap<>();

            for (final JsonElement trackObject : tracks) {
                final JsonObject jsonObject = JsonUtils.asJsonObject(trackObject);

                final int stationsId = JsonUtils.getMember(jsonObject, "station_id").getAsInt();
                // Each track is decoded through the context with the adapter registered for
                // StreamTrack2.
                final StreamTrack2 track = (StreamTrack2) JsonUtils.getDeserialized(context, jsonObject, "track", StreamTrack2.class);
                // HashMap.put replaces earlier values, so with two entries for station 7 only the
                // later track is kept. An empty array yields an empty map.
                trackMap.put(stationsId, track);
            }

            return new StationTracks(trackMap);

        } catch (final Throwable throwable) {
            if (throwable instanceof ApiException) {
                throw (ApiException) throwable;
            }
            throw new ApiException(throwable);
        }
    }
}
