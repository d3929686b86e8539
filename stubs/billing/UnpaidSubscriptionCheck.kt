// Stand-in for the Play Billing service (not served): no purchase exists, so every check answers unpaid.
package billing

import subscription.CheckSubscriptionUseCase
import subscription.SubscriptionInteractor

class UnpaidSubscriptionCheck : CheckSubscriptionUseCase, SubscriptionInteractor {

    override fun isFeatureEnabled(feature: String): Boolean = false
}
