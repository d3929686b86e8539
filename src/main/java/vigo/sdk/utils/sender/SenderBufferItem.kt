/*
 * Wraps one buffered request with its registration time, taken from the monotonic elapsedRealtime
 * clock. An item registered at 10,000 ms stays fresh while the clock reads below 310,000. The
 * volatile flag marks a retry that is in flight.
 */
package vigo.sdk.utils.sender

import android.os.SystemClock

internal data class SenderBufferItem(
    val request: NotifyRequest,
    private val registerTimeMills: Long = SystemClock.elapsedRealtime(),
    @Volatile private var isInProcessing: Boolean = false
) {
    companion object {
        private const val MAX_ITEM_LIFETIME_MILLS = 5 * 60 * 1_000L
    }

    fun isProcessing(): Boolean = isInProcessing

    fun isFresh(): Boolean {
        return registerTimeMills + MAX_ITEM_LIFETIME_MILLS > SystemClock.elapsedRealtime()
    }

    fun setProcessing(value: Boolean) {
        this.isInProcessing = value
    }
}
