/*
 * Gson deserializer that builds a PagedResultImpl from a response holding a "messages" array and a
 * "paging" block. Each array element is decoded through the context as a Message2, so the adapter
 * the context holds for that type decides the concrete class. From paging.Message it reads "count"
 * and "limit", passing them as the second and third constructor arguments. A JSON-null "messages"
 * returns null; an empty array gives an empty list.
 */
package fm.solnoto.chat.data.api.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import chat.message.Message2;
import app.paging.PagedResult;
import app.paging.PagedResultImpl;

public class MessagesDeserializer implements JsonDeserializer<PagedResult> {

    @Override
    public PagedResult deserialize(JsonElement json, Type typeOfT,
                                            JsonDeserializationContext context) throws JsonParseException {

        JsonObject jsonObject = json.getAsJsonObject();
        if (!jsonObject.get("messages").isJsonNull()) {
            List<Message2> messages = new ArrayList<>();

            JsonArray messageArray = jsonObject.get("messages").getAsJsonArray();

            // Each element is decoded by whatever deserializer the context holds for Message2; a
            // null result is still added, keeping list positions aligned with the array.
            for (int i = 0; i < messageArray.size(); i++) {
                Message2 message = context.deserialize(messageArray.get(i).getAsJsonObject(),
                        Message2.class);
                messages.add(message);
            }

            // Both values stay -1 when paging, paging.Message or the field itself is JSON null;
            // for example, with a JSON-null Message block the result is built with -1 and -1.
            int count = -1;
            int page = -1;

            if(!jsonObject.get("paging").isJsonNull()) {
                JsonObject paging = jsonObject.get("paging").getAsJsonObject();
                JsonObject messageJsonObject = null;
                if (!paging.get("Message").isJsonNull()) {
                    messageJsonObject = paging.get("Message").getAsJsonObject();
                }
                if (messageJsonObject != null) {
                    if (!messageJsonObject.get("count").isJsonNull()) {
                        count = messageJsonObject.get("count").getAsInt();
                    }
                    if (!messageJsonObject.get("limit").isJsonNull()) {
                        page = messageJsonObject.get("limit").getAsInt();
                    }
                }
            }

            // messages is passed as built, with any null entries left in place.
            PagedResultImpl messagesImpl = new PagedResultImpl(messages, count, page);
            return messagesImpl;
        } else {
            return null;
        }
    }

}
