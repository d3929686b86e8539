/*
 * Reads seven required URL strings from an image object and returns them as an Images value, or
 * null when the object cannot be read.
 */
package solnoto.api.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import json.JsonUtils;

import app.chat2.ImageSource;

import solnoto.api.entity.track.Images;

public class ImagesDeserializer implements JsonDeserializer<ImageSource>  {

    @Override
    public ImageSource deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
            throws JsonParseException
    {
        try {
            final JsonObject jsonObject = JsonUtils.asJsonObject(json);

            final String small = JsonUtils.getMember(jsonObject, "small").getAsString();
            final String medium = JsonUtils.getMember(jsonObject, "medium").getAsString();
            final String large = JsonUtils.getMember(jsonObject, "large").getAsString();
            final String extralarge = JsonUtils.getMember(jsonObject, "extralarge").getAsString();
            final String mega = JsonUtils.getMember(jsonObject, "mega").getAsString();
            final String original = JsonUtils.getMember(jsonObject, "original").getAsString();
            final String blurred = JsonUtils.getMember(jsonObject, "blurred").getAsString();

            // Arguments follow the read order above one to one, so adding or reordering a size
            // means changing both places together.
            return new Images(small, medium, large, extralarge, mega, original, blurred);
        } catch (final Throwable exception) {
            // Any failure, including a single missing or non-string member, yields null rather
            // than an exception. Code that decodes ImageSource through the context therefore gets
            // a null image set instead of a failed parse.
            return null;
        }
    }
}
