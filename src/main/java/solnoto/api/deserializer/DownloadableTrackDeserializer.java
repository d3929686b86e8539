/*
 * Decodes one track object into a DownloadableTrack. Eight scalar members are read directly, while
 * the image set and the colour flag are handed back to the Gson context so their own registered
 * adapters decode them. The results are combined in one constructor call, and every failure leaves
 * through the single catch.
 */
package solnoto.api.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import app.chat2.Availability;
import app.chat2.ImageSource;
import app.track.Track2;

import error.ApiException;

import json.JsonUtils;

import solnoto.api.entity.track.Images;
import solnoto.api.entity.track.TrackColor;
import solnoto.api.entity.track.downloadable.DownloadableTrack;

/**
 * Builds a DownloadableTrack. The scalar members are required. "images" and "colors" are decoded
 * through the context by whatever deserializers are registered for ImageSource and Availability.
 */
public class DownloadableTrackDeserializer implements JsonDeserializer<Track2> {

    @Override
    public Track2 deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
            throws JsonParseException
    {
        try {
            final JsonObject jsonObject = JsonUtils.asJsonObject(json);

            final int id = JsonUtils.getMember(jsonObject, "id").getAsInt();
            final String title = JsonUtils.getMember(jsonObject, "title").getAsString();
            final String url = JsonUtils.getMember(jsonObject, "url").getAsString();
            final String artist = JsonUtils.getMember(jsonObject, "artist").getAsString();
            // The four timing members are read as floats, so an integer JSON number such as 12
            // becomes 12.0f. A non-numeric string fails the parse and is wrapped below.
            final float start = JsonUtils.getMember(jsonObject, "start").getAsFloat();
            final float nextTrack = JsonUtils.getMember(jsonObject, "next_track").getAsFloat();
            final float fadeIn = JsonUtils.getMember(jsonObject, "fade_in").getAsFloat();
            final float fadeOut = JsonUtils.getMember(jsonObject, "fade_out").getAsFloat();

            // The context result is cast to the concrete Images and TrackColor types. A null
            // result passes the cast as null, while a different ImageSource or Availability
            // implementation throws ClassCastException, which the catch wraps.
            final Images images = (Images) JsonUtils.getDeserializedField(context, jsonObject, "images", ImageSource.class);
            final TrackColor colors = (TrackColor) JsonUtils.getDeserializedField(context, jsonObject, "colors", Availability.class);

            return new DownloadableTrack(id, title, url, images, artist, start, nextTrack, fadeIn, fadeOut, colors);


        } catch (final Throwable throwable) {
            if (throwable instanceof ApiException) {
                throw (ApiException) throwable;
            }
            throw new ApiException(throwable);
        }
    }
}
