/*
 * Media item that also holds an Image, built either from explicit fields or from a single URL. In
 * the URL form the same URL fills the large, small and medium entries. The resulting JSON serves
 * both as the image data and as the message body.
 */
package app.station.media;

import com.google.gson.JsonObject;

import image.Image;
import image.ImageImpl;

public class StationWithImage extends MediaItem implements ImageHolder {


    private Image image;

    public StationWithImage(Integer id, String title, int type, String description,
                            int externalId, Image image) {
        super(id, title, type, description, externalId);
        this.image = image;
    }

    @Override
    public void setImage(Image image) {
        this.image = image;
    }

    @Override
    public Image getImage() {
        return this.image;
    }


    public StationWithImage(String url, String title) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("large", url);
        jsonObject.addProperty("small", url);
        jsonObject.addProperty("medium", url);
        this.image = new ImageImpl(url, url, jsonObject.toString());
        setBody(jsonObject.toString());
        setType(2);
        setExtra(title);
    }
}
