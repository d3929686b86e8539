/*
 * Reports whether the ad-free subscription is active from a locally stored flag and timestamp, and
 * refreshes that store from the remote status when it is stale. Saved states are stamped with the
 * clock's time through saveActiveState. When a status request fails with HTTP 404, the remote's
 * register call is made and its outcome is only logged.
 */
package fm.solnoto.core.data.subscription;

import android.util.Log;

import androidx.annotation.NonNull;

import ads.AdsBlockChecker;

import retrofit2.HttpException;

import time.Clock;

public class AdsBlockManager implements AdsBlockChecker {

    @NonNull
    private final TemporaryStateStore stateStore;
    @NonNull
    private final SubscriptionRemote remote;
    @NonNull
    private final Clock clock;

    public AdsBlockManager(
            @NonNull final TemporaryStateStore stateStore,
            @NonNull final SubscriptionRemote remote,
            @NonNull final Clock clock
    ) {
        this.clock = clock;
        this.stateStore = stateStore;
        this.remote = remote;

        // The constructor starts one status request whose handler stores status.status through
        // saveActiveState.
        remote.getStatus().z(status -> saveActiveState(status.status));
    }

    private void saveActiveState(final boolean active) {
        stateStore.save(active, clock.getTime());
    }

    @Override
    public boolean isActive() {
        // The flag is read before any refresh is started, so this call returns the stored value,
        // and a fetched status can only change what later calls see.
        boolean active = stateStore.isActive();
        long currentTime = clock.getTime();
        long updateTime = stateStore.getUpdateTime();
        // refresh the stored state when it is older than ten minutes or the clock went back
        if (currentTime > updateTime + 10 * 60 * 1000 || currentTime < updateTime) {
            // With updateTime 0, a time of 600001 ms is past 0 + 600000 and starts a fetch, while
            // 600000 exactly does not.
            remote.getStatus()
                    .A(
                            status -> {
                                saveActiveState(status.status);
                            }, t -> {
                                // an unknown id is registered on the server
                                if (t instanceof HttpException) {
                                    // Only a 404 leads to registration; other errors are dropped
                                    // and the stale state stays until a later call checks it
                                    // again.
                                    if (((HttpException) t).code() == 404) {
                                        remote.register().Z(v -> Log.d("rivertone", "POST ok"), tt -> Log.d("rivertone", "Error POST " + tt));
                                    }
                                }
                            }
                    );
        }
        Log.d("MyTag", "isActiveNewUserAdsBlock: " + active);
        return active;
    }
}
