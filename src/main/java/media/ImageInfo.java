package media;

import androidx.annotation.DrawableRes;

/**
 * An image given as a drawable resource.
 */
public interface ImageInfo {

  @DrawableRes
  int getImage();
}
