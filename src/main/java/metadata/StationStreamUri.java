package metadata;

import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * The stream URL chosen for a station at the stored quality.
 */
public class StationStreamUri {

    @NonNull
    private final Uri uri;

    public StationStreamUri(@NonNull Uri uri) {
        this.uri = uri;
    }

    @NonNull
    public Uri getUri() {
        return uri;
    }
}
