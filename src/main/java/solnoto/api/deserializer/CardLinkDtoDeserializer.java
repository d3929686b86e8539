/*
 * Reads one string member of a JSON object, parses it into an android Uri and wraps it in an
 * ArtworkRef, as a Gson JsonDeserializer.
 */
package solnoto.api.deserializer;

import android.net.Uri;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import app.track2.ArtworkRef;

import error.ApiException;

import json.JsonUtils;

/**
 * Maps a response object to an ArtworkRef built from its "card_url" string. Every failure leaves as
 * an ApiException.
 */
public class CardLinkDtoDeserializer implements JsonDeserializer<ArtworkRef> {

    @Override
    public ArtworkRef deserialize(final JsonElement json, final Type typeOfT,
                                   final JsonDeserializationContext context) throws JsonParseException
    {
        try {
            final JsonObject jsonObject = JsonUtils.asJsonObject(json);

            final Uri cardUrl = Uri.parse(JsonUtils.getMember(jsonObject, "card_url").getAsString());

            return new ArtworkRef(cardUrl);

        } catch (final Throwable throwable) {

            // An ApiException from the JsonUtils helpers is rethrown unchanged so it is not
            // wrapped twice. Anything else, such as a member that is not a string, is wrapped.
            if (throwable instanceof ApiException) {
                throw (ApiException) throwable;
            }

            throw new ApiException(throwable);
        }
    }
}
