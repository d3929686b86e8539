package app.bindings;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageSwitcher;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Shows an image that Picasso loaded in an ImageSwitcher, so the switcher animates to it.
 */
class PicassoImageSwitcherTarget implements Target {

  private final ImageSwitcher switcher;

  PicassoImageSwitcherTarget(ImageSwitcher switcher) {
    this.switcher = switcher;
  }

  @Override
  public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
    switcher.setImageDrawable(new BitmapDrawable(switcher.getResources(), bitmap));
  }

  @Override
  public void onBitmapFailed(Exception e, Drawable errorDrawable) {
    if (errorDrawable != null) {
      switcher.setImageDrawable(errorDrawable);
    }
  }

  @Override
  public void onPrepareLoad(Drawable placeHolderDrawable) {
  }
}
