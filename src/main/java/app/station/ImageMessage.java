package app.station;

import image.Image;

/**
 * An operator's message that carries a picture.
 */
public interface ImageMessage extends PhotoMessage {

    Image getImage();
}
