package host;

import androidx.annotation.NonNull;

import solnoto.fm.App;
import subscription.CheckSubscriptionUseCase;

/**
 * The app of a user who has paid for the subscription (tests only: the app's billing stand-in
 * always answers unpaid).
 */
public class PaidSubscriberApp extends App {

    @NonNull
    @Override
    public CheckSubscriptionUseCase checkSubscriptionUseCase() {
        return feature -> true;
    }
}
