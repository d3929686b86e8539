package fm.solnoto.core.data.stations.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import dto.StationDto;

import errors.ApiException;

import music.genre.GenreUtils;

import palette.StationCategory;

import parsing.JsonHelper;

import solnoto.api.entity.station.colors.StationColors;
import solnoto.api.entity.station.stream.IStationStreams;
import solnoto.api.entity.station.stream.StationStreams;

public class StreamStationDeserializer implements JsonDeserializer<StationDto> {

    @Override
    public StationDto deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws
            JsonParseException {
        try{
        JsonObject object = JsonHelper.toObject(json);
        int stationId = JsonHelper.getMember(object, "station_id").getAsInt();

        String alias = GenreUtils.normalize(JsonHelper.getMember(object, "alias").getAsString());
        // Optional flags default to false when absent.
        Boolean isPaid = JsonHelper.findMember(object, "is_paid") != null && JsonHelper.getMember(object, "is_paid").getAsBoolean();
        Boolean byGenre = JsonHelper.findMember(object, "by_genre") != null && JsonHelper.getMember(object, "by_genre").getAsBoolean();

        String name = JsonHelper.getMember(object, "name").getAsString();

        StationStreams streams = (StationStreams) JsonHelper.deserializeMember(context, object, "streams_icecast", IStationStreams.class);

        StationColors colors = (StationColors) JsonHelper.deserializeMember(context, object, "colors", StationCategory.class);

        return new StationDto(stationId, alias, isPaid, byGenre, name, streams, colors);
        } catch (Throwable error) {
            if (error instanceof ApiException) {
                throw error;
            } else {
                throw new ApiException(error);
            }
        }
    }
}
