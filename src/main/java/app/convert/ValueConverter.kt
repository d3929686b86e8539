/*
 * Base for typed converters: subclasses supply parse and convertAny, and both public entry points
 * return the fallback only when the input is null or the subclass returns null.
 */
package app.convert

abstract class ValueConverter<T : Any> : Converter<T> {

    override fun toOrDefault(value: String?, fallback: T?): T? {
        if (value != null) {
            val parsed = parse(value)
            if (parsed != null) {
                return parsed
            }
        }
        return fallback
    }

    protected abstract fun convertAny(value: Any): T?

    protected abstract fun parse(value: String): T?

    open fun convertAnyOrDefault(value: Any?, fallback: T?): T? {
        if (value != null) {
            val converted = convertAny(value)
            if (converted != null) {
                return converted
            }
        }
        // A zero result from a subclass is returned as is; only null triggers this fallback.
        return fallback
    }

}
