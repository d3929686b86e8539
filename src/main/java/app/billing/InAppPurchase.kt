/*
 * One in-app purchase event with its amount and currency.
 */
package app.billing

import java.util.Currency

internal data class InAppPurchase(
    val eventName: String,
    val amount: Double,
    val currency: Currency
)
