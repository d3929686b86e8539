/*
 * Parses a nullable string into T, else returning a fallback.
 */
package app.convert

interface Converter<T> {

    fun toOrDefault(value: String?, fallback: T? = null): T?

}
