/*
 * Converts to Long: any Number truncates via toLong, strings parse with null on failure such as
 * "1.5", and other types yield null.
 */
package app.convert

class LongConverter : ValueConverter<Long>() {

    override fun convertAny(value: Any): Long? {
        return when (value) {
            is Number -> value.toLong()
            is String -> toOrDefault(value)
            else -> null
        }
    }

    override fun parse(value: String): Long? {
        return try {
            value.toLong()
        } catch (e: Throwable) {
            null
        }
    }

}
