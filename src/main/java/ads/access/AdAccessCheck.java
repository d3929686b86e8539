/*
 * Decides whether ads may be shown from two sources: the user's subscription state and remote
 * config. Ads are available only when the user is neither premium nor ad-free and remote config
 * has ads enabled.
 */
package ads.access;

import androidx.annotation.NonNull;

import remoteconfig.RemoteConfigInteractor;

import subscription.AccessState;

public class AdAccessCheck implements AccessCheck {

    @NonNull
    private AccessState subscription;
    @NonNull
    private final RemoteConfigInteractor settings;

    public AdAccessCheck(@NonNull AccessState subscription, @NonNull RemoteConfigInteractor settings) {
        this.subscription = subscription;
        this.settings = settings;
    }

    @Override
    public boolean isAvailable() {
        // Either subscription flag returns false at once, so remote config is consulted only for
        // users on neither plan.
        return  !subscription.isPremium()&&
                !subscription.isAdFree()&&
                settings.isAdsEnabled();

    }
}
