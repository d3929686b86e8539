/*
 * Drives a timer screen. onStart subscribes to the timer's tick stream, and each tick becomes a
 * playing or a stopped view state. onProgressChanged records the chosen duration and formats it
 * for display. onFinish either stops the current timer or starts a new one with that duration.
 * Ticks reach the view only between onStart and onStop, because onStop disposes the subscription.
 */
package app.timer

import android.os.Handler
import android.os.Looper
import analytics.AnalyticsEvent
import io.reactivex.disposables.Disposable
import logging.ErrorReporter
import app.logging.Logger
import app.scheduler.HandlerSchedulers
import app.stats.StatisticsReporter
import timer.TimerController as TimerInteractor

class TimerPresenter(
    private val view: TimerView,
    private val timerInteractor: TimerInteractor,
    private val analyticsInteractor: StatisticsReporter
) : TimerListener {

    /**
     * Main-looper handler, used only to delay the progress reset after the timer stops.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var timerSubscription: Disposable? = null
    /**
     * Seconds set by the last progress change; onFinish passes this value to start.
     */
    private var duration: Int = 0
    private val resetRunnable = Runnable {
        resetProgress()
    }

    private fun resetProgress() {
        view.showProgress(60)
    }

    private fun subscribeToTimer() {
        timerSubscription = timerInteractor
            .timeUpdates()
            .observeOn(HandlerSchedulers.main())
            .subscribe({
                handleTimerTick(it)
            }, {
                onTimerError(it)
            })
    }

    private fun handleTimerTick(progress: Int) {
        if (!timerInteractor.hasTimeLeft() && !timerInteractor.isRunning()) {
            view.showStopped()
            // Every tick that lands in this branch posts another reset 1000 ms later.
            handler.postDelayed(resetRunnable, 1000)
        } else {
            view.showPlaying()
            view.showProgress(progress)
        }
    }

    private fun onTimerError(e: Throwable) {
        ErrorReporter.report(e)
    }

    override fun onProgressChanged(progress: Int, fromUser: Boolean) {
        // Example: progress 125 from the timer shows 02 : 05 and keeps duration 125; from the user
        // it shows 02 : 00 and sets duration 120.
        val minutes = progress / 60
        // While the user drags, the duration snaps to whole minutes
        val seconds = if (!fromUser) progress % 60 else 0
        duration = if (!fromUser) progress else minutes * 60
        val time = String.format("%02d : %02d", minutes, seconds)
        view.showTime(time)
        Logger.debug("timer", "$progress fromUser $fromUser")
    }

    override fun onFinish() {
        // If the timer is running or still has time left, this call stops it; otherwise it logs
        // the duration and starts a new run.
        if (timerInteractor.isRunning() || timerInteractor.hasTimeLeft()) {
            timerInteractor.stop()
            view.showStopped()
        } else {
            analyticsInteractor
                .logRecord(AnalyticsEvent("select_timer_duration").withParam("duration", duration.toString()))
            timerInteractor.start(duration)
            view.showProgress(duration)
            view.showPlaying()
        }
    }


    override fun onStart() {
        subscribeToTimer()
        if (!timerInteractor.hasTimeLeft()) {
            view.showStopped()
        } else {
            view.showPlaying()
        }
    }

    override fun onStop() {
        // Ends tick delivery; the next onStart subscribes again.
        timerSubscription?.dispose()
    }
}
