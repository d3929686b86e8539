package db;

import android.content.ContentValues;

import app.model4.Operator;
import app.station.ImageMessage;
import app.station.PhotoMessage;
import app.station.media.ExternalIdentified;
import chat.message.Message2;

/**
 * A message as a row of the "message" table. A picture is kept as its "src" JSON, an operator's
 * avatar likewise; the user's own messages count as read.
 */
public final class MessageMapper {

    private MessageMapper() {
    }

    public static ContentValues toContentValues(Message2 message) {
        ContentValues values = new ContentValues();
        values.put("body", message instanceof ImageMessage
                ? ((ImageMessage) message).getImage().getJson() : message.getBody());
        values.put("type", message.getType());
        values.put("created", message.getExtra());
        if (message instanceof PhotoMessage) {
            PhotoMessage received = (PhotoMessage) message;
            Operator operator = received.getCategory();
            values.put("external_id", received.getExternalId());
            values.put("operator_id", operator.getId());
            values.put("operator_name", operator.getName());
            values.put("operator_login", operator.getDescription());
            if (operator.getImage() != null) {
                values.put("operator_image_url", operator.getImage().getJson());
            }
            values.put("is_read", received.isFavorite() ? 1 : 0);
        } else {
            values.put("external_id", ((ExternalIdentified) message).getExternalId());
            values.put("is_read", 1);
        }
        return values;
    }
}
