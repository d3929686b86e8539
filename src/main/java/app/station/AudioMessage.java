/*
 * A TextMessage that also carries an Image, set at construction and returned by getImage; equals
 * and hashCode come from TextMessage, so the image plays no part in them.
 */
package app.station;

import androidx.annotation.NonNull;

import image.Image;
import app.model4.Operator;

public class AudioMessage extends TextMessage implements ImageMessage {

    private Image image;

    public AudioMessage(int id, String content,  String userName,int nameId, @NonNull Operator category,
                        boolean isFavorite, Image image) {
        // nameId goes into TextMessage's externalId position, so it is the value used in equality.
        super(content, id, userName,  nameId,  category, isFavorite);
        this.image = image;
    }

    public AudioMessage(Integer internalId, String content, int id, int externalId, String userName,
                        @NonNull Operator category, boolean isFavorite, Image image) {
        super(internalId, content,   id, externalId, userName, category, isFavorite);
        this.image = image;
    }

    public Image getImage() {
        return image;
    }
}
