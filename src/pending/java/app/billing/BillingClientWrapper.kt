/*
 * Billing client that queries purchases by type, then runs a callback.
 */
package app.billing

interface BillingClientWrapper {
    fun queryPurchases(productType: ProductType, completionHandler: Runnable)
}
