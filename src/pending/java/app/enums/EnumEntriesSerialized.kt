package app.enums

import java.io.Serializable

// Written in place of the entries list; resolves back to the entries of the enum class.
class EnumEntriesSerialized<E : Enum<E>>(entries: Array<E>) : Serializable {
    /**
     * The array's element type is the enum class used to look the constants up again on read.
     */
    private val enumClass: Class<E> = entries.javaClass.componentType as Class<E>

    /**
     * Replaces the deserialized holder with a fresh entries list of the enum's current constants.
     */
    private fun readResolve(): Any {
        val entries = enumClass.getEnumConstants()
        return enumEntries(entries)
    }

    private companion object {
        private const val serialVersionUID: Long = 0L
    }
}
