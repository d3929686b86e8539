package solnoto.api.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.List;

import error.ApiException;

import json.JsonUtils;

import app.model2.StreamInfo;
import app.model2.StreamInfoList;

/**
 * Wraps the "latest" array in a StreamInfoList.
 */
public class RecentlyTracksDtoDeserializer implements JsonDeserializer<StreamInfoList> {

    @Override
    public StreamInfoList deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
            throws JsonParseException
    {
        try {
            final JsonObject jsonObject = JsonUtils.asJsonObject(json);

            // Elements go through the context, so the adapter registered for StreamInfo
            // decodes each one. If that adapter throws for one element, the whole list fails.
            final List<StreamInfo> recentlyTrackList = JsonUtils.getList(context, jsonObject, "latest", StreamInfo.class);

            return new StreamInfoList(recentlyTrackList);

        } catch (final Throwable throwable) {
            // An ApiException is rethrown as is; anything else is wrapped once.
            if (throwable instanceof ApiException) {
                throw (ApiException) throwable;
            }
            throw new ApiException(throwable);
        }
    }
}
