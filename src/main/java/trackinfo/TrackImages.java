package trackinfo;

import androidx.annotation.Nullable;

/**
 * A track's cover in its sizes, as URLs.
 */
public interface TrackImages {

    @Nullable
    String getSmall();

    @Nullable
    String getMedium();

    @Nullable
    String getLarge();

    @Nullable
    String getExtraLarge();

    @Nullable
    String getMega();

    @Nullable
    String getOriginal();

    @Nullable
    String getBlurred();
}
