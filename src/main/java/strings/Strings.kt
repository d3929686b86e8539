package strings

/**
 * Splits a remote list value on the separator; entries are trimmed and blank entries dropped, so
 * an empty value gives an empty list.
 */
fun String.splitToList(separator: String): List<String> =
    split(separator).map { it.trim() }.filter { it.isNotEmpty() }

fun String.splitToArray(separator: String): Array<String> = splitToList(separator).toTypedArray()
