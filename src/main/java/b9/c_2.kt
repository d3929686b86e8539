/*
 * Severity levels from NONE to VERBOSE; fromInt indexes by ordinal and throws when out of range.
 */
package b9

enum class c_2 {

    NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE;

    companion object {
        @JvmStatic
        fun fromInt(value: Int) = c_2.values()[value]
    }
}
