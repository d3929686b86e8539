package trackinfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A track's title, artist, cover images and text colour.
 */
public interface TrackInfo {

    @NonNull
    String getArtist();

    @NonNull
    String getTitle();

    @Nullable
    TrackImages getImages();

    @Nullable
    TrackColorInfo getColor();
}
