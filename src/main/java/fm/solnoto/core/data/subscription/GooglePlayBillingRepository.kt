/*
 * Exposes Google Play subscriptions as a BillingRepository and keeps two local stores in step with
 * them. Every purchase list from the data source's stream, and every query made through
 * observeSubscriptions, writes the active flag with the current time into the temporary store and
 * into the premium status store. checkSubscriptionStatus answers at once from the cached flag and,
 * once that flag is more than five minutes old, starts one background refresh whose result lands
 * in both stores for later calls. An AtomicBoolean keeps refreshes from overlapping.
 */
package fm.solnoto.core.data.subscription

import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.Purchase
import java.util.concurrent.atomic.AtomicBoolean
import time.TimeProvider
import billing.BillingRepository
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import billing.Purchase2 as Subscription
import billing.SkuDetails2 as SubscriptionProduct

class GooglePlayBillingRepository(
    private val googlePlaySubscriptionDataSource: GooglePlaySubscriptionDataSource,
    private val subscriptionStatusDataSource: TemporaryStateStore,
    private val dateDataSource: TimeProvider,
    private val premiumStatusDataSource: PremiumStatusStore
) : BillingRepository {

    private val refreshInProgress = AtomicBoolean(false)

    /**
     * Subscribed for the repository's lifetime, so purchases finished in the billing flow update
     * premium status even when no caller is observing.
     */
    init {
        googlePlaySubscriptionDataSource.getPurchasesStream()
            .subscribe { purchases -> applySubscriptionStatus(isActive = hasPurchased(purchases)) }
    }

    override fun getSubscriptions(): Observable<List<Subscription>> {
        return googlePlaySubscriptionDataSource.getPurchasesStream().map { p: List<Purchase> -> PurchaseMapper.mapPurchases(p) }
    }

    override fun observeSubscriptions(): Maybe<List<Subscription>> {
        return googlePlaySubscriptionDataSource
            .getPurchasesObservable()
            .doOnSuccess { p -> applySubscriptionStatus(isActive = hasPurchased(p)) }
            .doOnComplete { applySubscriptionStatus(isActive = false) }
            .map { p -> PurchaseMapper.mapPurchases(p) }
    }

    override fun purchaseSku(activity: AppCompatActivity, skuId: String) {
        googlePlaySubscriptionDataSource.launchSubscriptionFlow(activity, skuId)
    }

    override fun getProductDetails(): Single<List<SubscriptionProduct>> {
        return googlePlaySubscriptionDataSource.getProductDetails().map { t -> PurchaseMapper.mapProductDetails(t) }
    }

    override fun checkSubscriptionStatus(): Boolean {
        val isActiveSubscription = subscriptionStatusDataSource.isActive()
        // Example: with a last update at 1,000,000 ms, a refresh starts only after 1,300,000 ms,
        // and compareAndSet lets just one caller start it while another is running.
        if (dateDataSource.getCurrentTimeMillis() > subscriptionStatusDataSource.lastUpdateTime + SUBSCRIPTION_UPDATE_INTERVAL_IN_MS &&
            refreshInProgress.compareAndSet(false, true)
        ) {
            // On error the flag is cleared so a later call can retry, and the stores keep their
            // old value.
            googlePlaySubscriptionDataSource.hasActiveSubscription().doOnError { refreshInProgress.set(false) }.subscribe { isActive ->
                applySubscriptionStatus(isActive)
                refreshInProgress.set(false)
            }
        }

        // The value read before the refresh is returned, so a refresh started here affects only
        // later calls.
        return isActiveSubscription
    }

    private fun hasPurchased(purchases: List<Purchase>): Boolean {
        return purchases.any { purchase -> purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED }
    }

    private fun applySubscriptionStatus(isActive: Boolean) {
        subscriptionStatusDataSource.saveState(isActive, dateDataSource.getCurrentTimeMillis())
        premiumStatusDataSource.setPremiumStatus(isActive)
    }

    companion object {

        private const val SUBSCRIPTION_UPDATE_INTERVAL_IN_MS = 5L * 60L * 1000L
    }
}
