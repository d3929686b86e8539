/*
 * Gson deserializer mapping a message wrapper to a SimpleComment of id, created time, a text value
 * and an optional Image. The text is chosen by the message type: type 2 uses the URL of the Image
 * decoded through the context, type 3 the "src" string of the "Audio" object, and any other type
 * the message body. A JSON-null id or type defaults to -1, which falls to the body case. A
 * JSON-null "Message" returns null.
 */
package fm.solnoto.chat.data.api.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import image.Image;
import app.comments.Comment;
import app.comments.SimpleComment;

public class MessageResponseDeserializer implements JsonDeserializer<Comment> {

    @Override
    public Comment deserialize(JsonElement json, Type typeOfT,
                                     JsonDeserializationContext context) throws JsonParseException {

        JsonObject jsonObject = json.getAsJsonObject();
        if (!jsonObject.get("Message").isJsonNull()) {
            JsonObject message = jsonObject.get("Message").getAsJsonObject();

            int id = -1;
            if(!message.get("id").isJsonNull()) {
                id = message.get("id").getAsInt();
            }

            int type = -1;
            if(!message.get("type").isJsonNull()) {
                type = message.get("type").getAsInt();
            }

            String text = null;
            String created = null;
            // image is only filled in the type 2 case, so audio and text comments carry a null
            // image.
            Image image = null;
            switch (type) {
                case 2:
                    //it must be image
                    if(!jsonObject.get("Image").isJsonNull()) {
                        image = context.deserialize(jsonObject.get("Image").getAsJsonObject(), Image.class);
                        text = image != null ? image.getUrl() : null;
                    }
                    break;
                case 3:
                    //it must be audio
                    if(!jsonObject.get("Audio").isJsonNull()) {
                        JsonObject audio = jsonObject.get("Audio").getAsJsonObject();
                        if(!audio.get("src").isJsonNull()) {
                            text = audio.get("src").getAsString();
                        }
                    }
                    break;
                default:
                    if(!message.get("body").isJsonNull()) {
                        text = message.get("body").getAsString();
                    }
                    break;
            }

            // created is read after the switch for every type, so it is set even when no text was
            // found.
            if (!message.get("created").isJsonNull()) {
                created = message.get("created").getAsString();
            }

            SimpleComment messageResponseImpl = new SimpleComment(id, created,
                    text, image);
            return messageResponseImpl;
        } else {
            return null;
        }
    }

}
