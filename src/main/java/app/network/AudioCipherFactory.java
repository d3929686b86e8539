/*
 * Supplies encrypt-mode ExoPlayer AesFlushingCipher instances keyed by a string built from the
 * device's Android ID. newCipher calls getKey on every invocation, so the key is derived again for
 * each new cipher.
 */
package app.network;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.upstream.crypto.AesFlushingCipher;

import java.util.UUID;

import javax.crypto.Cipher;

public class AudioCipherFactory implements CipherProvider {
    @NonNull
    private final Context context;

    public AudioCipherFactory(@NonNull Context context) {
        this.context = context;
    }

    @Override
    @NonNull
    public AesFlushingCipher newCipher() {
        // The zero nonce and zero starting offset mean each new cipher begins at the start of its
        // keystream.
        return new AesFlushingCipher(Cipher.ENCRYPT_MODE, getKey(), 0, 0);
    }

    // Derives a per-device key from the Android ID, falling back to a default key.
    @Override
    @NonNull
    public byte[] getKey() {
        String key = "YOUR_DEFAULT_KEY";
        try {
            String androidID = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // The result is 16 characters: two fixed ones, twelve hex digits taken from the UUID,
            // and two more. A null ID becomes the text "null" before hashing.
            key = "R0" + new UUID(("" + androidID).hashCode(), 0).toString()
                    .replaceAll("-", "").substring(0, 12) + "4p";
        } catch (Exception ignored) {
        }
        return key.getBytes();
    }
}
