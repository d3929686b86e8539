package app.model2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Immutable description of one recently played track; only imageUrl may be null.
 */
public class StreamInfo {
    @NonNull
    private final String titleName;

    @NonNull
    private final String artistName;

    @Nullable
    private final String imageUrl;

    @NonNull
    private final String date;

    /**
     * Note the argument order: imageUrl comes before date.
     */
    public StreamInfo(@NonNull String titleName, @NonNull String artistName, @Nullable String imageUrl, @NonNull String date) {
        this.titleName = titleName;
        this.artistName = artistName;
        this.imageUrl = imageUrl;
        this.date = date;
    }

    @NonNull
    public String getArtistName() {
        return artistName;
    }

    @Nullable
    public String getImageUrl() {
        return imageUrl;
    }

    @NonNull
    public String getDate() {
        return date;
    }

    @NonNull
    public String getTitleName() {
        return titleName;
    }
}
