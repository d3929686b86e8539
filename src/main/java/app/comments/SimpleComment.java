/*
 * Immutable Comment that holds the four values as given. Both constructors end in the
 * four-argument one, and the short one leaves the image null.
 */
package app.comments;

import androidx.annotation.Nullable;

import image.Image;

public class SimpleComment implements Comment {

    private final int id;
    private final String body;
    private final String created;
    @Nullable private final Image image;

    /**
     * The two constructors take body and created in opposite orders, so this call passes created
     * before body to keep each value in its own field.
     */
    public SimpleComment(int id, String body, String created) {
        this(id, created, body, null);
    }

    public SimpleComment(int id, String created, String body, @Nullable Image image) {
        this.id = id;
        this.body = body;
        this.created = created;
        this.image = image;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public String getCreated() {
        return created;
    }

    @Override
    public int getId() {
        return id;
    }

    @Nullable
    @Override
    public Image getImage() {
        return image;
    }
}
