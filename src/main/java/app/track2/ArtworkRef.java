/*
 * Immutable holder that wraps one non-null Uri and returns it unchanged from its getter.
 */
package app.track2;

import android.net.Uri;

import androidx.annotation.NonNull;

public class ArtworkRef {

    @NonNull
    private final Uri uri;

    public ArtworkRef(@NonNull Uri uri) {
        this.uri = uri;
    }

    @NonNull
    public Uri getUri() {
        return uri;
    }
}
