/*
 * Wraps a Play Billing client for subscriptions: it connects on demand, queries product details
 * and owned purchases, launches the purchase flow and acknowledges purchased items that are not
 * yet acknowledged. Purchase flow results arrive in the client's listener, are pushed into a
 * BehaviorSubject and exposed through getPurchasesStream, while one-off queries are wrapped as a
 * Single or a Maybe. Each query and the purchase launch go through runWhenReady, which runs the
 * work at once when the client is connected and otherwise connects first. Product details from the
 * last successful query are cached for later launches, and outcomes are logged to the optional
 * event sink.
 */
package fm.solnoto.core.data.subscription

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject as b_2
import analytics.AnalyticsEvent
import app.stats.StatisticsReporter as EventDataSource

class GooglePlaySubscriptionDataSource(
    context: Context,
    private val eventDataSource: EventDataSource?
) {

    /**
     * Replays the most recent purchase list to each new subscriber.
     */
    private val purchasesSubject: b_2<List<Purchase>> = b_2.create()

    private val acknowledgeListener = AcknowledgePurchaseResponseListener { }

    /**
     * On OK with purchases, it acknowledges them, emits them and tags the event with the first
     * product of the first purchase. OK with a null or empty list emits an empty list. Any other
     * code emits nothing, but every result is logged.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        val event = AnalyticsEvent("subscribe_result")
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            if (purchases != null && !purchases.isEmpty()) {
                acknowledgePurchases(purchases)
                purchasesSubject.onNext(purchases)
                event.withParam("subscription", purchases[0].getSkus()[0])
            } else {
                purchasesSubject.onNext(emptyList())
            }
        }
        logResult(event, billingResult.getResponseCode(), billingResult.getDebugMessage())
    }

    /**
     * Built once per instance with the listener above, so purchase updates from launchBillingFlow
     * reach that listener.
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(context)
        .setListener(purchasesUpdatedListener)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    /**
     * Null until a product-details query succeeds, then holds the latest successful result.
     */
    private var productDetailsCache: List<ProductDetails>? = null

    private fun acknowledgePurchases(purchases: List<Purchase>) {
        for (purchase in purchases) {
            // Only purchased, unacknowledged items are acknowledged, so pending or already
            // acknowledged purchases are skipped.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                && !purchase.isAcknowledged()
            ) {
                val params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build()
                billingClient.acknowledgePurchase(params, acknowledgeListener)
            }
        }
    }

    private fun launchPurchaseFlow(
        activity: AppCompatActivity,
        productDetailsList: List<ProductDetails>,
        productId: String
    ) {
        // Only the first entry with a matching id starts a flow. An id with no match launches
        // nothing and reports nothing.
        for (details in productDetailsList) {
            if (details.productId != productId) {
                continue
            }

            // The first offer listed for the subscription is used.
            val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(details)
                .setOfferToken(
                    details.subscriptionOfferDetails?.firstOrNull()?.offerToken ?: ""
                )
                .build()
            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(listOf(productDetailsParams))
                .build()
            billingClient.launchBillingFlow(activity, billingFlowParams)
            break
        }
    }

    /**
     * Adds the response code and debug message to the event. Nothing is logged when no event sink
     * was supplied.
     */
    private fun logResult(eventTracking: AnalyticsEvent, result: Int, message: String) {
        eventDataSource?.logRecord(
            eventTracking
                .withParam("response_code", result.toString())
                .withParam("debug_message", message)
        )
    }

    /**
     * Both callbacks are handed to BillingStartListener, which the client calls when the
     * connection attempt ends.
     */
    private fun startConnection(onSuccess: () -> Unit, onFailed: (() -> Unit)?) {
        billingClient.startConnection(
            BillingStartListener(onSuccess, onFailed)
        )
    }

    /**
     * onFailed defaults to null, and then a failed connection runs neither callback.
     */
    private fun runWhenReady(onSuccess: () -> Unit, onFailed: (() -> Unit)? = null) {
        if (billingClient.isReady) {
            onSuccess.invoke()
        } else {
            startConnection(onSuccess, onFailed)
        }
    }

    fun getProductDetails(): Single<List<ProductDetails>> {
        // The query starts on subscription and uses five fixed subscription product ids. A non-OK
        // response or a failed connection ends the Single with an error, and only a successful
        // response replaces the cache.
        return Single.create<List<ProductDetails>> { emitter ->
            runWhenReady(
                onSuccess = {
                    val productList: List<QueryProductDetailsParams.Product> =
                        listOf(
                            QueryProductDetailsParams.Product.newBuilder()
                                .setProductId("month18_subscription")
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build(),
                            QueryProductDetailsParams.Product.newBuilder()
                                .setProductId("sale2018")
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build(),
                            QueryProductDetailsParams.Product.newBuilder()
                                .setProductId("1month_sub")
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build(),
                            QueryProductDetailsParams.Product.newBuilder()
                                .setProductId("6month_sub")
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build(),
                            QueryProductDetailsParams.Product.newBuilder()
                                .setProductId("1year_sub")
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build()
                        )

                    val params = QueryProductDetailsParams.newBuilder().setProductList(productList).build()

                    billingClient.queryProductDetailsAsync(
                        params
                    ) { billingResult, queryProductDetailsResult ->
                        val event = AnalyticsEvent("query_sku_result")
                        logResult(event, billingResult.getResponseCode(), billingResult.getDebugMessage())
                        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                            productDetailsCache = queryProductDetailsResult.productDetailsList
                            emitter.onSuccess(queryProductDetailsResult.productDetailsList)
                        } else {
                            emitter.onError(RuntimeException("Failed skus request!"))
                        }
                    }
                },
                onFailed = {
                    emitter.onError(RuntimeException("Failed connection to billing service!"))
                })
        }
    }

    fun getPurchasesObservable(): Maybe<List<Purchase>> {
        // Owned purchases are acknowledged before they are emitted. An empty list completes
        // without a value, which lets callers tell no subscriptions apart from a failed query,
        // signalled as an error.
        return Maybe.create { emitter ->
            runWhenReady(
                onSuccess = {
                    val queryPurchasesParams = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
                    billingClient.queryPurchasesAsync(queryPurchasesParams) { billingResult, purchases ->
                        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                            if (purchases.isNotEmpty()) {
                                acknowledgePurchases(purchases)
                                emitter.onSuccess(purchases)
                            } else {
                                emitter.onComplete()
                            }
                        } else {
                            emitter.onError(RuntimeException("Failed purchase request!"))
                        }
                    }
                },
                onFailed = {
                    emitter.onError(RuntimeException("Failed connection to billing service!"))
                }
            )
        }
    }

    fun getPurchasesStream(): Observable<List<Purchase>> {
        // hide() keeps callers from casting back to the subject and pushing values.
        return purchasesSubject.hide()
    }

    fun hasActiveSubscription(): Single<Boolean> {
        // A completed Maybe becomes false through toSingle, while errors still pass through as
        // errors.
        return getPurchasesObservable()
            .map { purchases ->
                purchases.any { purchase -> purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED }
            }
            .toSingle(false)
    }

    fun launchSubscriptionFlow(activity: AppCompatActivity, productId: String) {
        // Without cached details, the product query runs first and the flow starts from its
        // result, so the first launch waits on a network query.
        runWhenReady(
            onSuccess = {
                val cachedProductDetails = productDetailsCache
                if (cachedProductDetails != null) {
                    launchPurchaseFlow(activity, cachedProductDetails, productId)
                } else {
                    getProductDetails().subscribe { details ->
                        launchPurchaseFlow(activity, details, productId)
                    }
                }
            }
        )
    }
}
