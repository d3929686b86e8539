package solnoto.api.deserializer;

import android.net.Uri;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import app.track2.TrackDetails;

import error.ApiException;

import json.JsonUtils;

/**
 * Builds a TrackDetails from a card track object. All five members are required; any failure becomes
 * an ApiException.
 */
public class CardTrackDtoDeserializer implements JsonDeserializer<TrackDetails> {

    @Override
    public TrackDetails deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
            throws JsonParseException {

        try {
            final JsonObject jsonObject = JsonUtils.asJsonObject(json);

            final int trackId = JsonUtils.getMember(jsonObject, "id").getAsInt();
            final String cardTitle = JsonUtils.getMember(jsonObject, "title").getAsString();
            final Uri audioUri = Uri.parse(JsonUtils.getMember(jsonObject, "audio_url").getAsString());
            final Uri imageUri = Uri.parse(JsonUtils.getMember(jsonObject, "image_url").getAsString());
            final String description = JsonUtils.getMember(jsonObject, "artist").getAsString();

            // The constructor order (id, title, artist, cover, stream) differs from the read
            // order above.
            return new TrackDetails(trackId, cardTitle, description, imageUri, audioUri);

        } catch (final Throwable e) {
            // An ApiException is rethrown as is; anything else is wrapped once.
            if (e instanceof ApiException) {
                throw (ApiException) e;
            }

            throw new ApiException(e);
        }
    }
}
