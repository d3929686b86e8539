/*
 * Logging control with settable log and alert levels and b_2 listener registration.
 */
package b9

interface a_2 {

    var logLevel: c_2

    var alertLevel: c_2

    fun addLogListener(listener: b_2)

    fun removeLogListener(listener: b_2)
}
