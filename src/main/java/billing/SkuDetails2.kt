package billing

/**
 * A subscription plan on sale: its regular price per period (ISO 8601, as "P1M") and its free trial
 * period, empty when it has none.
 */
class SkuDetails2(
    val skuId: String,
    val priceMicros: Long,
    val priceCurrencyCode: String,
    val freeTrialPeriod: String,
    val subscriptionPeriod: String
)
