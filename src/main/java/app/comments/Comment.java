/*
 * Read-only contract for a comment: its body text, creation string, integer id and an image that
 * may be null.
 */
package app.comments;

import androidx.annotation.Nullable;

import image.Image;

public interface Comment {

    String getBody();

    String getCreated();

    int getId();

    @Nullable Image getImage();
}
