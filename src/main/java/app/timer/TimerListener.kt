/*
 * Events a timer presenter reacts to: progress changes, finish, start and stop.
 */
package app.timer

interface TimerListener {
    fun onProgressChanged(progress: Int, fromUser: Boolean)
    fun onFinish()
    fun onStart()
    fun onStop()
}
