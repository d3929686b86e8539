package subscription

import androidx.appcompat.app.AppCompatActivity
import billing.BillingRepository

/**
 * The subscription over the store's billing: a feature is enabled while a subscription is active.
 */
class BillingSubscriptionInteractor(
    private val billingRepository: BillingRepository
) : SubscriptionInteractor, CheckSubscriptionUseCase {

    override fun observePurchases() = billingRepository.getSubscriptions()

    override fun loadSkuDetails() = billingRepository.getProductDetails()

    override fun purchase(activity: AppCompatActivity, skuId: String) = billingRepository.purchaseSku(activity, skuId)

    override fun activePurchases() = billingRepository.observeSubscriptions()

    override fun isFeatureEnabled(feature: String): Boolean = billingRepository.checkSubscriptionStatus()
}
