/*
 * Source of encrypting AesFlushingCipher instances and of the raw key bytes behind them.
 */
package app.network;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.upstream.crypto.AesFlushingCipher;

public interface CipherProvider {
    @NonNull
    AesFlushingCipher newCipher();

    @NonNull
    byte[] getKey();
}
