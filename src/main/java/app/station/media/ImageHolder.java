/*
 * Contract for an object whose image can be read and replaced.
 */
package app.station.media;

import image.Image;

public interface ImageHolder {

    void setImage(Image image);

    Image getImage();

}
