/*
 * Declares three ways to get a string token: asynchronously as a Play services Task, directly as a
 * possibly null value, or through a registered listener.
 */
package token;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.tasks.Task;

@KeepForSdk
public interface TokenProvider {

    @KeepForSdk
    public interface TokenListener {
    }

    @NonNull
    @KeepForSdk
    Task<String> fetchToken();

    @Nullable
    @KeepForSdk
    String getToken();

    @KeepForSdk
    void requestToken(TokenListener tokenListener);
}
