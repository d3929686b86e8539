package time

import android.os.SystemClock

/**
 * The device clock.
 */
class SystemTimeProvider : TimeProvider {

    override fun getCurrentTimeMillis(): Long = System.currentTimeMillis()

    override fun getProcessUptimeMillis(): Long = SystemClock.uptimeMillis()
}
