package metadata;

import androidx.annotation.Nullable;

/**
 * The current track as the session metadata tells it.
 */
public class TrackMetadata {

    @Nullable public final String title;
    @Nullable public final String artist;
    public final boolean liked;
    public final boolean darkTheme;
    @Nullable public final String imageUrl;
    public final int trackId;
    @Nullable public final String blurredImageUrl;

    public TrackMetadata(@Nullable String title, @Nullable String artist, boolean liked, boolean darkTheme,
                         @Nullable String imageUrl, int trackId, @Nullable String blurredImageUrl) {
        this.title = title;
        this.artist = artist;
        this.liked = liked;
        this.darkTheme = darkTheme;
        this.imageUrl = imageUrl;
        this.trackId = trackId;
        this.blurredImageUrl = blurredImageUrl;
    }
}
