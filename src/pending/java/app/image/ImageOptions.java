package app.image;

import androidx.annotation.NonNull;

import o0.i;

/**
 * The factory class is used to create {@link i} options with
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
     * Create {@link i} options using a version of a cover that was set using setSignature(int).
     *
     */
    @NonNull
    public static i buildOptions() {
        // The signature key is part of the image cache key, so changing the signature makes
        // earlier cached covers miss.
        return new i()
            .m0(new SignatureKey(signature));
    }
}
