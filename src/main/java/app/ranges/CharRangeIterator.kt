package app.ranges

import java.util.NoSuchElementException

/**
 * A simple [CharIterator] that steps from first to last inclusive,
 * with the given difference [step] between successive elements.
 */
internal class CharRangeIterator(
    first: Char,
    last: Char,
    private val step: Int
) : CharIterator() {
    private val last = last.code
    /**
     * An empty range starts with nothing pending. Positive steps need first <= last, and
     * non-positive steps need first >= last.
     */
    private var pending = if (step > 0) first <= last else first >= last
    /**
     * If the range is empty, next is parked on last, so nextChar throws straight away.
     */
    private var next = if (pending) first.code else last.code

    override fun hasNext(): Boolean = pending

    override fun nextChar(): Char {
        val value = next
        // Assumes last is actually reached from first in whole steps. If not, next steps past last
        // and iteration never ends.
        if (value == last) {
            if (!pending) throw NoSuchElementException()
            pending = false
        } else {
            next += step
        }
        return value.toChar()
    }
}
