/*
 * Builds an EnumEntries list backed directly by the given enum constant array.
 */
package app.enums

import kotlin.enums.EnumEntries

internal fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumEntries<E> = EnumEntriesList(entries)
