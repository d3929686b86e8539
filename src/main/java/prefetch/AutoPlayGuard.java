/*
 * Decides whether to auto play. The answer is true only when connected, the "use_feature"
 * subscription check is off, promo is enabled and the interval has passed since the last date. A
 * true result updates that date, so a repeat call within the interval returns false.
 */
package prefetch;

import androidx.annotation.NonNull;

import promo.CheckNeedShowPromoUseCase;
import promo.ConnectionState;

import subscription.CheckSubscriptionUseCase;

public class AutoPlayGuard
    implements CheckNeedShowPromoUseCase {

  @NonNull
  private final CheckSubscriptionUseCase checkSubscriptionUseCase;
  @NonNull
  private final ConnectionState connectionState;

  public AutoPlayGuard(@NonNull CheckSubscriptionUseCase checkSubscriptionUseCase,
      @NonNull ConnectionState connectionState) {
    this.checkSubscriptionUseCase = checkSubscriptionUseCase;
    this.connectionState = connectionState;
  }

  @Override
  public boolean shouldAutoPlay() {
    // The gap must be strictly greater: current 10000 and last 4000 give 6000, which passes with
    // interval 5000 but not with 6000.
    boolean shouldPlay =
        connectionState.isConnected()
            && !checkSubscriptionUseCase.isFeatureEnabled("use_feature")
            && connectionState.isPromoEnabled()
            && (connectionState.getCurrentTime() - connectionState.getLastDate()
            > connectionState.getIntervalMillis());
    if (shouldPlay) {
      connectionState.updateLastDate();
    }
    return shouldPlay;
  }
}
