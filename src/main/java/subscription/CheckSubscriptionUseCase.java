package subscription;

import androidx.annotation.NonNull;

/**
 * Whether the user's subscription unlocks a feature.
 */
public interface CheckSubscriptionUseCase {

    boolean isFeatureEnabled(@NonNull String feature);
}
