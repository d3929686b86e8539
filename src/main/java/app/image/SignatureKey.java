package app.image;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

/**
 * This class is a wrapper class for setting the cover version when loading images into the interface
 *
 */
public class SignatureKey implements Key {

    /**
     * Two keys with the same version are equal, so they share cache entries.
     */
    private int version;

    public SignatureKey(int signature) {
        version = signature;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Integer.SIZE is 32, so the buffer is 32 bytes; the int fills the first 4 and the
        // remaining 28 stay zero.
        messageDigest.update(
            ByteBuffer.allocate(Integer.SIZE)
                .putInt(version)
                .array()
        );
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Equality and hashCode depend only on version, matching the bytes fed to the digest.
        return (obj instanceof SignatureKey) && (version == ((SignatureKey) obj).version);
    }

    @Override
    public int hashCode() {
        return version;
    }
}
