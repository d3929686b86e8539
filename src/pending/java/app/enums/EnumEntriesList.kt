/*
 * Read-only list of enum constants backed by an array in which each constant sits at its own
 * ordinal. Membership and index lookups use the ordinal as a direct array index plus an identity
 * check, so they take constant time. For serialization, the list is swapped for an
 * EnumEntriesSerialized.
 */
package app.enums

import java.io.Serializable
import kotlin.enums.EnumEntries

internal class EnumEntriesList<E : Enum<E>>(
    private val entries: Array<E>
) : AbstractList<E>(), EnumEntries<E>, Serializable {

    /**
     * Java serialization writes the returned EnumEntriesSerialized instead of this list.
     */
    private fun writeReplace(): Any = EnumEntriesSerialized<E>(entries)

    /**
     * For a constant with ordinal 2, this is true only if entries[2] is that same object; an
     * out-of-range ordinal gives null and so false.
     */
    fun containsEntry(element: E): Boolean = entries.getOrNull(element.ordinal) === element

    override fun get(index: Int): E {
        if (index < 0 || index >= entries.size) {
            throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
        }
        return entries[index]
    }

    override val size: Int get() = entries.size

    override fun contains(element: @UnsafeVariance E): Boolean = containsEntry(element)

    fun indexOfEntry(element: E): Int {
        val ordinal = element.ordinal
        // Returns -1 when the constant is not the one stored at its ordinal.
        return if (entries.getOrNull(ordinal) === element) ordinal else -1
    }

    override fun indexOf(element: @UnsafeVariance E): Int = indexOfEntry(element)

    // Entries are unique, so the last index is the first one.
    fun lastIndexOfEntry(element: E): Int = indexOf(element)

    override fun lastIndexOf(element: @UnsafeVariance E): Int = lastIndexOfEntry(element)
}
