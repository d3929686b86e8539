/*
 * Reads the "url" string from the bundle once, inside the constructor, and passes it to the
 * listener only when it is present. Otherwise the listener is never called.
 */
package deeplink;

import android.os.Bundle;

/** Class to read the url from a bundle. */
public class BundleUrlReader {

    private UrlListener listener;

    public BundleUrlReader(Bundle bundle, UrlListener listener) {

        this.listener = listener;
        if (bundle.getString("url") != null) {
            String url = bundle.getString("url");
            if (url != null) {
                listener.onUrlFound(url);
            }
        }
    }
}
