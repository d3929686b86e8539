package fm.solnoto.core.data.subscription

import billing.Purchase2
import billing.SkuDetails2
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase

/**
 * Turns the store's purchases and products into the app's: a product's first offer gives the plan,
 * its last pricing phase the regular price and a free phase the trial.
 */
object PurchaseMapper {

    fun mapPurchases(purchases: List<Purchase>): List<Purchase2> =
        purchases.map { Purchase2(it.getSkus()[0], it.getPurchaseTime(), it.isAutoRenewing()) }

    fun mapProductDetails(details: List<ProductDetails>): List<SkuDetails2> =
        details.mapNotNull { product ->
            val phases = product.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList
            val regular = phases?.lastOrNull() ?: return@mapNotNull null
            val trial = phases.firstOrNull { it.priceAmountMicros == 0L }?.billingPeriod ?: ""
            SkuDetails2(product.productId, regular.priceAmountMicros, regular.priceCurrencyCode, trial, regular.billingPeriod)
        }
}
