package media;

import androidx.annotation.DrawableRes;

/**
 * An image that is a drawable resource of the app.
 */
public class ResourceImageInfo implements ImageInfo {

  @DrawableRes
  private final int image;

  public ResourceImageInfo(@DrawableRes int image) {
    this.image = image;
  }

  @Override
  public int getImage() {
    return image;
  }
}
