/*
 * Reads a user's numeric id and subscription flag into a UserInfoDto.
 */
package solnoto.api.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import json.JsonUtils;

import app.user.UserInfoDto;

public class UserInfoDeserializer implements JsonDeserializer<UserInfoDto> {

    @Override
    public UserInfoDto deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
            throws JsonParseException
    {
        // Unlike the other deserializers here, there is no try block. Whatever the JsonUtils
        // helpers or the Gson accessors throw propagates unchanged to the caller.
        final JsonObject jsonObject = JsonUtils.asJsonObject(json);

        final long id = JsonUtils.getMember(jsonObject, "id").getAsLong();
        final boolean isSubscribed = JsonUtils.getMember(jsonObject, "subscription_status").getAsBoolean();
        return new UserInfoDto(id, isSubscribed);
    }
}
