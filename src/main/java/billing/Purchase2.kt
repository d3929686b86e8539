package billing

/**
 * A subscription the user bought: its product, when it was bought and whether it renews.
 */
class Purchase2(val sku: String, val purchaseDate: Long, val isRenewing: Boolean) {

    val planName: String
        get() = sku
}
