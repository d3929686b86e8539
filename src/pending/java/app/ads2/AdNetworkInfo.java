/*
 * Abstract AdNetwork base that stores a non-null id and network name at construction and returns
 * them unchanged from getId and getNetworkName; subclasses supply any further AdNetwork methods.
 */
package app.ads2;

import androidx.annotation.NonNull;

public abstract class AdNetworkInfo implements AdNetwork {

    @NonNull
    private final String id;
    @NonNull
    private final String networkName;

    public AdNetworkInfo(@NonNull String id, @NonNull String networkName) {
        this.id = id;
        this.networkName = networkName;
    }

    @Override
    @NonNull
    public String getId() {
        return id;
    }

    @NonNull
    @Override
    public String getNetworkName() {
        return networkName;
    }
}
