/*
 * Decodes the track object nested in a station entry into a StreamTrack. Artist and title are read
 * directly, and the images and colors members are delegated to the adapters registered with the
 * Gson context for ImageSource and Availability.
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

import app.chat2.Availability;
import app.chat2.ImageSource;
import app.stream.StreamTrack2;

import solnoto.api.entity.track.Images;
import solnoto.api.entity.track.TrackColor;
import solnoto.api.entity.track.stream.StreamTrack;

public class StreamTrackDeserializer implements JsonDeserializer<StreamTrack2> {

    @Override
    public StreamTrack2 deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
            throws JsonParseException
    {
        try {
            final JsonObject jsonObject = JsonUtils.asJsonObject(json);

            final String artistName = JsonUtils.getMember(jsonObject, "artist").getAsString();
            final String trackName = JsonUtils.getMember(jsonObject, "title").getAsString();

            // If those adapters return null, the casts let null through and the track is built
            // without images or colours. A non-matching implementation throws ClassCastException
            // and is wrapped.
            final Images images = (Images) JsonUtils.getDeserializedField(context, jsonObject, "images", ImageSource.class);
            final TrackColor colors = (TrackColor) JsonUtils.getDeserializedField(context, jsonObject, "colors", Availability.class);

            // Constructor order is title, artist, colours, images.
            return new StreamTrack(trackName, artistName, colors, images);

        } catch (final Throwable throwable) {
            if (throwable instanceof ApiException) {
                throw (ApiException) throwable;
            }
            throw new ApiException(throwable);
        }
    }
}
