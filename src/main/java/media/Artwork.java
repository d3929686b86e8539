package media;

import android.net.Uri;

import androidx.annotation.Nullable;

/**
 * Cover art of a station or track.
 */
public interface Artwork {

  @Nullable
  Uri getImageUri();
}
