package solnoto.fm.ui.subscription

/**
 * A plan of the subscription screen. referencePrice is the plan's price as the store lists it;
 * price is the one the screen's discount computation works with.
 */
class SubscriptionItem(
    val skuId: String,
    var price: Int,
    val currency: String,
    val freeTrialPeriod: String,
    val subscriptionPeriod: String,
    val months: Int
) {
    val referencePrice: Int = price

    var isRecommended = false

    var isSelected = false

    var discount = 0

    val pricePerMonth: Int
        get() = if (months > 0) price / months else price
}
