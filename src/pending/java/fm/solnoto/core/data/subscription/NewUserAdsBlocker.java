/*
 * Ad-block condition that answers from a locally stored flag and keeps that flag fresh from the
 * subscription server. The constructor starts a status fetch at once. isActive returns the stored
 * flag immediately and, when the flag is stale, starts another fetch whose result only shows on
 * later calls. A 404 from that fetch makes it register the device through postDeviceId.
 */
package fm.solnoto.core.data.subscription;

import android.util.Log;

import androidx.annotation.NonNull;

import ads.AdsBlockCondition;

import retrofit2.HttpException;

import time.DateDataSource;

public class NewUserAdsBlocker implements AdsBlockCondition {

    @NonNull
    private final SubscriptionRemote remote;

    @NonNull
    private final TemporaryStateStore state;

    @NonNull
    private final DateDataSource clock;

    public NewUserAdsBlocker(@NonNull TemporaryStateStore state, @NonNull SubscriptionRemote remote,
                             @NonNull DateDataSource clock) {
        this.clock = clock;
        this.state = state;
        this.remote = remote;

        remote.fetchStatus()
                .subscribe((e) -> {
                    this.saveActive(e.status);
                }, (e) -> Log.d("sublog", "Error GET " + e));
    }

    /**
     * Stores the flag with the current clock time, which isActive compares against to decide
     * whether to refresh.
     */
    private void saveActive(boolean active) {
        long currentTimeMillis = this.clock.currentTime();
        this.state.saveState(active, currentTimeMillis);
    }

    @Override
    public boolean isActive() {
        boolean isActive = this.state.isActive();
        long timeUpdate = this.clock.currentTime();
        long lastUpdateTime = this.state.getLastUpdateTime();
        // Refresh the cached status after ten minutes or when the clock went backwards.
        if (timeUpdate > (600000L + lastUpdateTime) || timeUpdate < lastUpdateTime) {
            this.remote.fetchStatus()
                    .subscribe(
                            e -> {
                                this.saveActive(e.status);
                            },
                            e -> {
                                // Unknown device: register it on the server.
                                if (e instanceof HttpException) {
                                    if (((HttpException) e).code() == 404) {
                                        this.remote.postDeviceId()
                                                .subscribe(
                                                        (k) -> Log.d("sublog", "POST ok"),
                                                        (l) -> Log.d("sublog", "Error POST " + l)
                                                );
                                    }
                                }
                            }
                    );
        }

        Log.d("MyTag", "isActiveNewUserAdsBlock: " + isActive);

        // This is the value read before any refresh, so a fetch started in this call does not
        // change what it returns.
        return isActive;
    }
}
