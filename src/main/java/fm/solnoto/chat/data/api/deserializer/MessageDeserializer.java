/*
 * Decodes one chat-message wrapper whose "Message" part carries id, type, is_server, body and
 * created, with optional sibling "Operator", "OperatorImage" and "Image" objects. Nested objects
 * are handed back to the Gson context, so whatever adapters it holds for Operator, OperatorImage
 * and Image do that work. The operator's picture is attached to the operator before the result
 * class is chosen. A JSON-null "Message" yields null.
 */
package fm.solnoto.chat.data.api.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import chat.message.Message2;
import image.Image;
import image.OperatorImage;
import app.station.media.MediaItem;
import app.station.media.StationWithImage;
import app.model4.Operator;
import app.station.AudioMessage;
import app.station.TextMessage;

/**
 * Maps a message wrapper to a Message2, chosen by message type and by whether an operator sent it.
 */
public class MessageDeserializer implements JsonDeserializer<Message2> {

    @Override
    public Message2 deserialize(JsonElement json, Type typeOfT,
                                       JsonDeserializationContext context) throws JsonParseException {

        JsonObject jsonObject = json.getAsJsonObject();
        if (!jsonObject.get("Message").isJsonNull()) {
            JsonObject message = jsonObject.get("Message").getAsJsonObject();
            Operator operator = null;

            if(!jsonObject.get("Operator").isJsonNull()) {
                operator = context.deserialize(jsonObject.get("Operator").getAsJsonObject(),
                        Operator.class);
            }

            if(!jsonObject.get("OperatorImage").isJsonNull()) {
                OperatorImage operatorImage = context.deserialize(jsonObject.get("OperatorImage").getAsJsonObject(),
                        OperatorImage.class);
                operator.setImage(operatorImage);
            }

            // A JSON-null id or type defaults to -1; a type of -1 matches neither 1 nor 2, so such
            // a message ends up returning null.
            int id = -1;
            if (!message.get("id").isJsonNull()) {
                id = message.get("id").getAsInt();
            }

            int type = -1;
            if (!message.get("type").isJsonNull()) {
                type = message.get("type").getAsInt();
            }

            // A JSON-null is_server counts as true, so a message with an Operator and no flag is
            // treated as sent by that operator.
            boolean isServer = true;
            if (!message.get("is_server").isJsonNull()) {
                isServer = message.get("is_server").getAsBoolean();
            }

            String imageUrl = null;
            Image image = null;
            String body = null;
            // Type 2 carries a picture instead of a body: the URL comes from the decoded Image and
            // body stays null. Every other type reads body, and imageUrl stays null.
            if(type == 2) {
                if(!jsonObject.get("Image").isJsonNull()) {
                    image = context.deserialize(jsonObject.get("Image").getAsJsonObject(),
                            Image.class);
                }
                imageUrl = image != null ? image.getUrl() : null;
            } else {
                if (!message.get("body").isJsonNull()) {
                    body = message.get("body").getAsString();
                }
            }

            String created = null;
            if (!message.get("created").isJsonNull()) {
                created = message.get("created").getAsString();
            }

            // A server message with an operator becomes an AudioMessage or TextMessage; without an
            // operator, or when is_server is false, type 1 becomes a MediaItem and type 2 a
            // StationWithImage whose body is the picture's JSON, as the message store keeps it.
            if(operator != null && isServer) {
                // A server message with an operator and a type such as 3 matches neither inner
                // branch and falls through to return null.
                if(type == 2) {
                    return new AudioMessage(type, imageUrl, created, id, operator, false, image);
                } else if(type == 1) {
                    return new TextMessage(body, type, created, id, operator, false);
                }
            } else if(type == 2) {
                // Example: type 2, is_server false, Image present gives a StationWithImage with a
                // null first argument, the image's JSON and the Image itself.
                return new StationWithImage(null, image != null ? image.getJson() : null, type, created, id, image);
            } else if(type == 1){
                return new MediaItem(body, type, created, id);
            }
        }
        return null;
    }

}
