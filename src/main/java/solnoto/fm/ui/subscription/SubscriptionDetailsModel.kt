package solnoto.fm.ui.subscription

/**
 * A plan row of the onboarding's subscription list (`item_onboarding_subscription`, bound by
 * `SubscriptionDetailsBinding`): its prices by index, the regular and the discounted one, and its terms.
 */
class SubscriptionDetailsModel(
    private val prices: List<Int>,
    val currency: String,
    val regularPriceIndex: Int,
    val discountPriceIndex: Int,
    val period: String,
    val trialPeriod: String,
    val trialDays: Int,
    val isRenewing: Boolean
) {
    val priceValue: Int
        get() = prices[discountPriceIndex]

    fun getPriceText(index: Int): String = String.format("%d %s", prices[index], currency)
}
