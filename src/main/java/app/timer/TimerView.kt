/*
 * What the timer presenter draws: progress, time text, stopped or playing state.
 */
package app.timer

interface TimerView {
    fun showProgress(progress: Int)
    fun showTime(time: String)
    fun showStopped()
    fun showPlaying()
}
