package billing

import androidx.appcompat.app.AppCompatActivity
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The store's subscriptions: the plans on sale, the user's purchases and the subscription status.
 */
interface BillingRepository {

    /**
     * Purchases as the store reports them after a purchase flow.
     */
    fun getSubscriptions(): Observable<List<Purchase2>>

    /**
     * The purchases the user owns; completes empty when there is none.
     */
    fun observeSubscriptions(): Maybe<List<Purchase2>>

    fun purchaseSku(activity: AppCompatActivity, skuId: String)

    fun getProductDetails(): Single<List<SkuDetails2>>

    fun checkSubscriptionStatus(): Boolean
}
