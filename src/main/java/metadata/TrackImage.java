package metadata;

import android.net.Uri;

import androidx.annotation.Nullable;

import media.Artwork;

/**
 * A cover image given by its Uri.
 */
public class TrackImage implements Artwork {

    @Nullable
    private final Uri imageUri;

    public TrackImage(@Nullable Uri imageUri) {
        this.imageUri = imageUri;
    }

    @Nullable
    @Override
    public Uri getImageUri() {
        return imageUri;
    }
}
