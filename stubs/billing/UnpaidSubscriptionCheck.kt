// Stand-in for the Play Billing service (not served): no purchase exists, so every check answers unpaid.
package billing

import subscription.CheckSubscriptionUseCase

class UnpaidSubscriptionCheck : CheckSubscriptionUseCase {

    override fun isFeatureEnabled(feature: String): Boolean = false
}
