package banners;

import android.net.Uri;

import androidx.annotation.Nullable;

/**
 * Cover of a recently played track; without an image uri the default cover is shown.
 */
public interface BannerImage {

  @Nullable
  Uri getImageUri();
}
