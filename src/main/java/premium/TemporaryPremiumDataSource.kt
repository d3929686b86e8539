/*
 * Reads and writes the stored premium start and expiry times as Long values.
 */
package premium

interface TemporaryPremiumDataSource {

    fun setStartPremiumDate(value: Long)

    fun getStartPremiumDate(): Long

    fun setExpiredPremiumDate(value: Long)

    fun getExpiredPremiumDate(): Long
}
