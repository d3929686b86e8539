package util

/**
 * Wall-clock time of the speed tests, in milliseconds.
 */
object Clock {
    fun now(): Long = System.currentTimeMillis()
}
