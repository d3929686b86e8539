/*
 * Contract for an ad network adapter: its own and SDK versions, a priority, a per-context support
 * check, initialization, and creating an ad from a request, format and options.
 */
package adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.bidmachine.AdsFormat;
import io.bidmachine.ads.networks.gam.c0_2;
import io.bidmachine.ads.networks.gam.j_2;
import io.bidmachine.ads.networks.gam.t;
import versioning.Version;

public interface Adapter {

    /**
     * Declared to throw any Throwable and may return null, so callers must handle both.
     */
    @Nullable
    Version getVersion() throws Throwable;

    int getPriority();

    @NonNull
    Version getSdkVersion();

    boolean isSupported(@NonNull Context context);

    void initialize(@NonNull Context context) throws Throwable;

    @Nullable
    c0_2 createAd(@NonNull j_2 adRequest,
                      @NonNull AdsFormat adsType,
                      @NonNull t adOptions);
}
