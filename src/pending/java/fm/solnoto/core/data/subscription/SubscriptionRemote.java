package fm.solnoto.core.data.subscription;

import reactive.Observable;
import reactive.Single;

public interface SubscriptionRemote {
    Observable<Void> postDeviceId();

    Single<SubscriptionStatus> fetchStatus();
}
