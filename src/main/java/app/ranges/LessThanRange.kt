/*
 * Adds an ordering check and makes contains and isEmpty abstract again.
 */
package app.ranges

internal interface LessThanRange<T : Comparable<T>> : ClosedRange<T> {
    fun isOrdered(a: T, b: T): Boolean

    override fun contains(value: T): Boolean

    override fun isEmpty(): Boolean
}
