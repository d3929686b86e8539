/*
 * Carries out PromoGate by delegating to the injected collaborators. Time comes from the clock,
 * the last display time from the store, connectivity from the network handler, and the switch and
 * interval from remote config. markShown() joins the clock and the store by saving the current
 * time as the last display time.
 */
package promo;

import androidx.annotation.NonNull;

import remote.data.PlayerHandlers;
import remoteconfig.RemoteConfig;
import time.DateDataSource;

public class PromoController implements PromoGate {

    @NonNull
    private final PromoStore store;
    @NonNull
    private final DateDataSource clock;
    @NonNull
    private final PlayerHandlers network;
    @NonNull
    private final RemoteConfig config;

    public PromoController(
        @NonNull PromoStore store,
        @NonNull DateDataSource clock,
        @NonNull PlayerHandlers network,
        @NonNull RemoteConfig config
    ) {
        this.store = store;
        this.clock = clock;
        this.network = network;
        this.config = config;
    }

    @Override
    public long getNow() {
        return clock.getCurrentDate();
    }

    @Override
    public long getLastShown() {
        return store.getLastShownDate();
    }

    @Override
    public void markShown() {
        store.setLastShownDate(clock.getCurrentDate());
    }

    @Override
    public boolean isConnected() {
        return network.isConnected();
    }

    @Override
    public boolean isEnabled() {
        return config.isShowPromoEnabled();
    }

    @Override
    public long getIntervalMillis() {
        // Converts hours to milliseconds, so 24 hours gives 86,400,000. The long literal keeps the
        // product in long arithmetic, so 1000 hours yields 3,600,000,000 without wrapping.
        return config.getPromoIntervalHours() * 3600000L;
    }
}
