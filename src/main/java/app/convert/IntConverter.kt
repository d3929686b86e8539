/*
 * Converts to Int: any Number truncates (3.9 becomes 3), strings parse or yield null, and other
 * types yield null.
 */
package app.convert

class IntConverter : ValueConverter<Int>() {

    override fun convertAny(value: Any): Int? {
        return when (value) {
            is Number -> value.toInt()
            is String -> toOrDefault(value)
            else -> null
        }
    }

    override fun parse(value: String): Int? {
        return try {
            value.toInt()
        } catch (e: Throwable) {
            null
        }
    }

}
