/*
 * Gson deserializer that builds a Channel from one station object: its id, normalized alias, two
 * optional flags, name, and the nested streams_icecast and colors objects. The nested objects are
 * not parsed here. They go back through the Gson context, so they reach whichever deserializers
 * are registered for IStationStreams and StationCategory, such as the two in this package. Any
 * error other than ApiException is wrapped in ApiException.
 */
package fm.solnoto.core.data.stations.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import app.channel.Channel;

import error.ApiException;

import music.genre.GenreUtils;

import station.StationCategory;

import json.JsonUtils;

import solnoto.api.entity.station.colors.StationColors;
import solnoto.api.entity.station.stream.IStationStreams;
import solnoto.api.entity.station.stream.StationStreams;

public class StreamStationDeserializer implements JsonDeserializer<Channel> {

    @Override
    public Channel deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws
            JsonParseException {
        try{
        JsonObject object = JsonUtils.asJsonObject(json);
        int stationId = JsonUtils.getMember(object, "station_id").getAsInt();

        String alias = GenreUtils.normalize(JsonUtils.getMember(object, "alias").getAsString());
        // Optional flags default to false when absent.
        Boolean isPaid = JsonUtils.getNestedMember(object, "is_paid") != null && JsonUtils.getMember(object, "is_paid").getAsBoolean();
        Boolean byGenre = JsonUtils.getNestedMember(object, "by_genre") != null && JsonUtils.getMember(object, "by_genre").getAsBoolean();

        String name = JsonUtils.getMember(object, "name").getAsString();

        // Both casts hold only while the adapters registered for IStationStreams and
        // StationCategory return StationStreams and StationColors. Any other type throws
        // ClassCastException, which the catch wraps in ApiException.
        StationStreams streams = (StationStreams) JsonUtils.getDeserializedField(context, object, "streams_icecast", IStationStreams.class);

        StationColors colors = (StationColors) JsonUtils.getDeserializedField(context, object, "colors", StationCategory.class);

        return new Channel(stationId, alias, isPaid, byGenre, name, streams, colors);
        } catch (Throwable error) {
            if (error instanceof ApiException) {
                throw error;
            } else {
                throw new ApiException(error);
            }
        }
    }
}
