/*
 * Reads the required isBlack boolean from a colors object into a TrackColor, returned as an
 * Availability.
 */
package solnoto.api.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import json.JsonUtils;

import app.chat2.Availability;

import solnoto.api.entity.track.TrackColor;

public class TrackColorDeserializer implements JsonDeserializer<Availability> {

    @Override
    public Availability deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
            throws JsonParseException
    {
        try {
            final JsonObject jsonObject = JsonUtils.asJsonObject(json);

            final boolean isDarkBackground = JsonUtils.getMember(jsonObject, "isBlack").getAsBoolean();

            return new TrackColor(isDarkBackground);

        } catch (final Throwable throwable) {
            // Every failure, such as a missing member, yields null instead of an exception. A
            // track that decodes its colours through the context then ends up with null colours.
            return null;
        }
    }
}
