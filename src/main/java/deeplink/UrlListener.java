package deeplink;

/**
 * Receives the url read by BundleUrlReader, at most once per reader.
 */
public interface UrlListener {

    /**
     * Called when url has been found in bundle.
     *
     * @param url - url from bundle.
     */
    void onUrlFound(String url);
}
