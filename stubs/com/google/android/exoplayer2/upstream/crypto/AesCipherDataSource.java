// Stand-in for ExoPlayer's AesCipherDataSource: reads an AES/CTR-encrypted local file (zero IV, counter from the byte offset) for MediaPlayer.
package com.google.android.exoplayer2.upstream.crypto;

import android.media.MediaDataSource;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipherDataSource implements DataSource {

    private final byte[] secretKey;
    public final DataSource upstream;

    public AesCipherDataSource(byte[] secretKey, DataSource upstream) {
        this.secretKey = secretKey;
        this.upstream = upstream;
    }

    /** A decrypting view of the file, opened lazily by the player. */
    public MediaDataSource open(File file) throws IOException {
        final RandomAccessFile raf = new RandomAccessFile(file, "r");
        return new MediaDataSource() {
            @Override
            public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
                if (position >= raf.length()) {
                    return -1;
                }
                int skip = (int) (position % 16);
                byte[] encrypted = new byte[skip + size];
                raf.seek(position - skip);
                int read = raf.read(encrypted);
                if (read <= skip) {
                    return -1;
                }
                byte[] plain = decrypt(position / 16, encrypted, read);
                int count = read - skip;
                System.arraycopy(plain, skip, buffer, offset, count);
                return count;
            }

            @Override
            public long getSize() throws IOException {
                return raf.length();
            }

            @Override
            public void close() throws IOException {
                raf.close();
            }
        };
    }

    private byte[] decrypt(long block, byte[] data, int length) throws IOException {
        try {
            byte[] iv = new byte[16];
            byte[] counter = BigInteger.valueOf(block).toByteArray();
            System.arraycopy(counter, Math.max(0, counter.length - 16), iv,
                    16 - Math.min(16, counter.length), Math.min(16, counter.length));
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secretKey, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data, 0, length);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
