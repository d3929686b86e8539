/*
 * Converts values to Float: Int and Long convert directly, strings and other values are parsed,
 * and a failed parse yields null.
 */
package app.convert

class FloatConverter : ValueConverter<Float>() {

    override fun convertAny(value: Any): Float? {
        return when (value) {
            is Int -> value.toFloat()
            is Long -> value.toFloat()
            is String -> toOrDefault(value)
            else -> parse(value.toString())
        }
    }

    override fun parse(value: String): Float? {
        return try {
            value.toFloat()
        } catch (e: Throwable) {
            null
        }
    }

}
