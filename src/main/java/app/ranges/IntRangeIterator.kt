package app.ranges

import java.util.NoSuchElementException

/**
 * A simple `Int` iterator that steps from first to last inclusive,
 * with the given difference [step] between successive elements.
 */
internal class IntRangeIterator(
    first: Int,
    last: Int,
    private val step: Int
) : IntIterator() {
    private val last: Int = last
    /**
     * Non-positive steps count down, so first must be >= last for anything to be pending.
     */
    private var pending = if (step > 0) first <= last else first >= last
    private var next = if (pending) first else last

    override fun hasNext(): Boolean = pending

    override fun nextInt(): Int {
        val value = next
        // For example, first 1, last 7, step 3 yields 1, 4, 7. The last - first distance must be a
        // multiple of step, or last is never matched.
        if (value == last) {
            // Once last has been returned, pending is false and any further call throws.
            if (!pending) throw NoSuchElementException()
            pending = false
        } else {
            next += step
        }
        return value
    }
}
