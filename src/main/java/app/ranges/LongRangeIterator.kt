package app.ranges

import java.util.NoSuchElementException

/**
 * A simple `Long` iterator that steps from first to last inclusive,
 * with the given difference [step] between successive elements.
 */
internal class LongRangeIterator(
    first: Long,
    last: Long,
    private val step: Long
) : LongIterator() {
    private val last: Long = last
    /**
     * Same rule as the Int version. Positive steps need first <= last, and the rest need first >=
     * last.
     */
    private var pending = if (step > 0L) first <= last else first >= last
    private var next = if (pending) first else last

    override fun hasNext(): Boolean = pending

    override fun nextLong(): Long {
        val value = next
        // For example, first 10, last 0, step -5 yields 10, 5, 0. Last must be reachable in whole
        // steps.
        if (value == last) {
            if (!pending) throw NoSuchElementException()
            pending = false
        } else {
            next += step
        }
        return value
    }
}
