/*
 * Converts values to Double: Int and Long widen directly, strings parse with a null fallback, and
 * any other value parses from its toString form.
 */
package app.convert

class DoubleConverter : ValueConverter<Double>() {

    override fun convertAny(value: Any): Double? {
        return when (value) {
            is Int -> value.toDouble()
            is Long -> value.toDouble()
            is String -> toOrDefault(value)
            else -> parse(value.toString())
        }
    }

    override fun parse(value: String): Double? {
        return try {
            value.toDouble()
        } catch (e: Throwable) {
            null
        }
    }

}
