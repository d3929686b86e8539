/*
 * Converts anything to its toString; strings pass through unchanged.
 */
package app.convert

class StringConverter : ValueConverter<String>() {

    override fun convertAny(value: Any): String {
        return value.toString()
    }

    override fun parse(value: String): String {
        return value
    }

}
