/*
 * Callback interface through which listeners receive d_2 log events.
 */
package b9

interface b_2 {
    fun onLogEvent(event: d_2)
}
