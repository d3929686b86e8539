/*
 * Turns one played-track entry into a StreamInfo. It reads artist and title, pulls an optional
 * cover string out of the nested InfoTrack images object, and reads the played value as a string.
 */
package solnoto.api.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import error.ApiException;

import json.JsonUtils;

import app.model2.StreamInfo;

/**
 * Builds a StreamInfo. "artist", "title", "InfoTrack" and "played" are required; only the
 * cover is optional.
 */
public class RecentlyTrackDeserializer implements JsonDeserializer<StreamInfo> {

    @Override
    public StreamInfo deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
            throws JsonParseException
    {
        try {
            final JsonObject jsonObject = JsonUtils.asJsonObject(json);

            final String artist = JsonUtils.getMember(jsonObject, "artist").getAsString();
            final String title = JsonUtils.getMember(jsonObject, "title").getAsString();
            final String coverUri;
            // InfoTrack itself must be an object, but its images member goes through
            // asOptionalJsonObject. A null result there leaves the cover null instead of failing;
            // otherwise "mega" must read as a string.
            final JsonObject infoTrack = JsonUtils.asOptionalJsonObject(JsonUtils.getNestedMember(JsonUtils.asJsonObject(JsonUtils.getMember(jsonObject, "InfoTrack")), "images"));
            if (infoTrack != null) {
                coverUri = JsonUtils.getNestedMember(infoTrack, "mega").getAsString();
            } else {
                coverUri = null;
            }
            // The played date is kept as the raw string; no parsing happens here.
            final String date = JsonUtils.getMember(jsonObject, "played").getAsString();

            // The constructor takes title before artist, the reverse of the read order above.
            return new StreamInfo(title, artist, coverUri, date);

        } catch (final Throwable throwable) {
            if (throwable instanceof ApiException) {
                throw (ApiException) throwable;
            }
            throw new ApiException(throwable);
        }
    }
}
