package metadata;

import android.net.Uri;

import androidx.annotation.Nullable;

import media.TrackInfo;

/**
 * The track a station plays now, as its stream source hands it to the screens.
 */
public class TrackInfoData implements TrackInfo {

    @Nullable
    private final String title;
    @Nullable
    private final String artist;
    @Nullable
    private final TrackImage image;
    private final boolean liked;
    private final boolean available;
    @Nullable
    private final String imageUrl;
    @Nullable
    private final Uri largeImage;

    public TrackInfoData(@Nullable String title, @Nullable String artist, @Nullable TrackImage image,
                         boolean liked, boolean available, @Nullable String imageUrl,
                         @Nullable Uri largeImage) {
        this.title = title;
        this.artist = artist;
        this.image = image;
        this.liked = liked;
        this.available = available;
        this.imageUrl = imageUrl;
        this.largeImage = largeImage;
    }

    @Override
    public String getArtist() {
        return artist;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public Uri getCoverUri() {
        return image != null ? image.getImageUri() : null;
    }

    @Override
    public boolean isFavorite() {
        return liked;
    }

    public boolean isAvailable() {
        return available;
    }

    @Nullable
    public String getImageUrl() {
        return imageUrl;
    }

    @Nullable
    public Uri getLargeImage() {
        return largeImage;
    }
}
