/*
 * Network calls to register this device and to fetch its subscription status.
 */
package fm.solnoto.core.data.subscription;

import io.reactivex.Observable;
import io.reactivex.Single;

public interface SubscriptionRemote {
    Observable<Void> postDeviceId();

    Single<SubscriptionStatus> fetchStatus();
}
