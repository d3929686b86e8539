/*
 * Immutable pair of a c_2 level and a text entry, with its own toString.
 */
package b9

data class d_2 constructor(val level: c_2, val entry: String) {
    override fun toString(): String {
        return "OneSignalLogEvent(level=$level, entry=$entry)"
    }
}
