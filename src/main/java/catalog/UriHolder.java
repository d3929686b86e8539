/*
 * Wraps a single non-null Uri, fixed at construction and returned unchanged by getUri.
 */
package catalog;

import android.net.Uri;

import androidx.annotation.NonNull;

public class UriHolder {

    @NonNull
    private final Uri uri;

    public UriHolder(@NonNull Uri uri) {
        this.uri = uri;
    }

    @NonNull
    public Uri getUri() {
        return uri;
    }
}
