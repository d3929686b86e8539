package track;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A track picked from a list, to be played from favourites.
 */
public interface TrackInfo {

    @NonNull
    String getArtist();

    @NonNull
    String getTitle();

    @Nullable
    String getImageUri();
}
