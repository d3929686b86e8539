package app.model2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Immutable description of one stream; only subtitle may be null.
 */
public class StreamInfo {
    @NonNull
    private final String id;

    @NonNull
    private final String url;

    @NonNull
    private final String title;

    @Nullable
    private final String subtitle;

    /**
     * Note the argument order: subtitle comes before title.
     */
    public StreamInfo(@NonNull String id, @NonNull String url, @Nullable String subtitle, @NonNull String title) {
        this.id = id;
        this.url = url;
        this.subtitle = subtitle;
        this.title = title;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    @Nullable
    public String getSubtitle() {
        return subtitle;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    @NonNull
    public String getId() {
        return id;
    }
}
