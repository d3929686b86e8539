/*
 * Holds one subscription offer's price, currency, periods and display flags, and derives a
 * formatted price and a per-month price from them. Both the constructor values and the mutable
 * flags count toward equality, hashing and the text form.
 */
package solnoto.fm.ui.subscription

class Subscription(
    val id: String,
    val price: Int,
    val currencyCode: String,
    val trialPeriod: String,
    val subscriptionPeriod: String,
    var periodInMonths: Int = 0,
    var sale: Int = 0,
    var isPopular: Boolean = false,
    var isActivated: Boolean = false,
    var fullPrice: Int = 0
) {

    /**
     * Uses this offer's currencyCode with whatever amount is passed in, so formatPrice(299) with
     * "USD" gives "299 USD".
     */
    fun formatPrice(price: Int): String {
        return String.format("%d %s", price, currencyCode)
    }

    /**
     * Uses integer division, which drops the remainder: a price of 1000 over 12 months gives 83.
     * The default periodInMonths of 0 returns 0 instead of dividing by zero.
     */
    fun getMonthlyPrice(): Int {
        return if (periodInMonths > 0) price / periodInMonths else 0
    }

    /**
     * Compares all ten properties, including the var ones, so changing isActivated or sale changes
     * equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Subscription) return false
        if (id != other.id) return false
        if (price != other.price) return false
        if (currencyCode != other.currencyCode) return false
        if (trialPeriod != other.trialPeriod) return false
        if (subscriptionPeriod != other.subscriptionPeriod) return false
        if (periodInMonths != other.periodInMonths) return false
        if (sale != other.sale) return false
        if (isPopular != other.isPopular) return false
        if (isActivated != other.isActivated) return false
        if (fullPrice != other.fullPrice) return false
        return true
    }

    /**
     * Mixes the same ten properties as equals with the multiplier 31, so equal objects get equal
     * hashes. Mutating a var after storing the object in a hash-based collection changes its hash.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + price
        result = 31 * result + currencyCode.hashCode()
        result = 31 * result + trialPeriod.hashCode()
        result = 31 * result + subscriptionPeriod.hashCode()
        result = 31 * result + periodInMonths
        result = 31 * result + sale
        result = 31 * result + isPopular.hashCode()
        result = 31 * result + isActivated.hashCode()
        result = 31 * result + fullPrice
        return result
    }

    override fun toString(): String {
        return "Subscription(id=$id, price=$price, currencyCode=$currencyCode, trialPeriod=$trialPeriod, subscriptionPeriod=$subscriptionPeriod, periodInMonths=$periodInMonths, sale=$sale, isPopular=$isPopular, isActivated=$isActivated, fullPrice=$fullPrice)"
    }
}
