/*
 * Callbacks for the minutes of premium left and for premium expiry.
 */
package premium

interface PremiumTimerListener {
    fun onTimeLeft(min: Int)
    fun onExpired()
}
