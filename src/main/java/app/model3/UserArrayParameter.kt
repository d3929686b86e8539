/*
 * Pairs a name with a string array. Equality and hashing compare the array by its contents rather
 * than by identity, so two parameters whose arrays hold the same strings in the same order are
 * equal.
 */
package app.model3

internal data class UserArrayParameter(val name: String, val value: Array<String>) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserArrayParameter) return false

        if (name != other.name) return false
        if (!value.contentEquals(other.value)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + value.contentHashCode()
        return result
    }
}
