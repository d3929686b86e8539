/*
 * Implements ConnectionState by delegating to four injected collaborators. Time comes from the
 * clock and connectivity from the checker. The enable switch and the interval come from app
 * config, and the last-shown date comes from PromoStore. updateLastDate stamps the store with the
 * clock's current time, so getLastDate afterwards returns that value.
 */
package promo;

import androidx.annotation.NonNull;

import app.network.ConnectivityChecker;
import app.remoteconfig.AppConfig;
import time.TimeProvider;

public class DefaultConnectionState implements ConnectionState {

    @NonNull
    private final PromoStore store;
    @NonNull
    private final TimeProvider clock;
    @NonNull
    private final ConnectivityChecker connectivity;
    @NonNull
    private final AppConfig settings;

    public DefaultConnectionState(@NonNull PromoStore store,
            @NonNull TimeProvider clock,
            @NonNull ConnectivityChecker connectivity,
            @NonNull AppConfig settings) {
        this.store = store;
        this.clock = clock;
        this.connectivity = connectivity;
        this.settings = settings;
    }

    @Override
    public long getCurrentTime() {
        return this.clock.getCurrentTimeMillis();
    }

    @Override
    public long getLastDate() {
        return this.store.getLastShownDate();
    }

    @Override
    public void updateLastDate() {
        // Uses the same clock as getCurrentTime, so elapsed-time comparisons stay consistent.
        this.store.setLastShownDate(this.clock.getCurrentTimeMillis());
    }

    @Override
    public boolean isConnected() {
        return this.connectivity.isConnected();
    }

    @Override
    public boolean isPromoEnabled() {
        return this.settings.isShowPromoEnabled();
    }

    @Override
    public long getIntervalMillis() {
        // The config value is read as hours and converted to milliseconds in long arithmetic. For
        // example, 24 gives 86,400,000.
        return this.settings.getIntervalBetweenShowPromo() * 60L * 60L * 1000L;
    }
}
