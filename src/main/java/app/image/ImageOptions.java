package app.image;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.RequestOptions;

/**
 * The factory class is used to create {@link RequestOptions} options with
 * a custom version, including the version of the image cover.
 */
public class ImageOptions {

    /**
     * Shared by every options object built later; a new value affects only options built after the
     * change.
     */
    private static int signature;

    /**
     * Set the value to create the cover version.
     *
     * @param signature is the value of the cover version.
     *
     */
    public static void setSignature(int signature) {
        ImageOptions.signature = signature;
    }

    /**
     * Create {@link RequestOptions} options using a version of a cover that was set using setSignature(int).
     *
     */
    @NonNull
    public static RequestOptions buildOptions() {
        // The signature key is part of the image cache key, so changing the signature makes
        // earlier cached covers miss.
        return new RequestOptions()
            .signature(new SignatureKey(signature));
    }
}
