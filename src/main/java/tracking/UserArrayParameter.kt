/*
 * Pairs a parameter name with a string array that is exposed only through getValue.
 */
package tracking

data class UserArrayParameter(
    val name: String,
    private val value: Array<String>,
) {

    fun getValue(): Array<String> {
        return value
    }
}
