package time

/**
 * Source of the current time and of process uptime, both in milliseconds.
 */
interface TimeProvider {

    fun getCurrentTimeMillis(): Long

    /**
     *  @return процессовое время в мс, с последней загрузки приложения
     * */
    fun getProcessUptimeMillis(): Long
}
