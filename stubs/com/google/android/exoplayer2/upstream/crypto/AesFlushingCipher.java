// Stand-in for ExoPlayer's AesFlushingCipher: an AES/CTR cipher whose counter starts at the given nonce and byte offset (the stream AesCipherDataSource reads back).
package com.google.android.exoplayer2.upstream.crypto;

import java.math.BigInteger;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesFlushingCipher {

    private final Cipher cipher;

    public AesFlushingCipher(int mode, byte[] secretKey, long nonce, long offset) {
        try {
            cipher = Cipher.getInstance("AES/CTR/NoPadding");
            byte[] counter = BigInteger.valueOf(nonce).shiftLeft(64)
                    .add(BigInteger.valueOf(offset / 16)).toByteArray();
            byte[] iv = new byte[16];
            int length = Math.min(counter.length, 16);
            System.arraycopy(counter, counter.length - length, iv, 16 - length, length);
            cipher.init(mode, new SecretKeySpec(secretKey, "AES"), new IvParameterSpec(iv));
            // The counter's block is found; the bytes of the offset within it are skipped.
            cipher.update(new byte[(int) (offset % 16)]);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Encrypts or decrypts the bytes in place, the counter running on. */
    public void updateInPlace(byte[] data, int offset, int length) {
        try {
            cipher.update(data, offset, length, data, offset);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
