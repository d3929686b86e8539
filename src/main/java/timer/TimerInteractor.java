/*
 * Counts down whole seconds on an Android CountDownTimer and publishes the remaining seconds to a
 * BehaviorSubject exposed through timeUpdates. start cancels any earlier countdown and launches a
 * new inner Countdown, which writes the enclosing fields directly on each tick and on finish. On
 * finish it clears the state, calls stop on the player controls and shows zero; stop resets the
 * state and the view but pushes nothing to the subject.
 */
package timer;

import android.os.CountDownTimer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import app.logging.Logger;
import app.player.PlayerControls;
import errors.ErrorReporter;
import ui.TimerView;

public class TimerInteractor implements TimerState, TimerController {

    private TimerView view;

    @Nullable
    private Disposable subscription;

    @NonNull
    private BehaviorSubject<Integer> timeSubject;

    /**
     * Whole seconds left; set by start and by each tick, and set to zero by stop and onFinish.
     */
    private int remainingSeconds;

    private boolean running;

    private PlayerControls finishHandler;

    @Nullable private CountDownTimer countDownTimer;

    public TimerInteractor(@NonNull final TimerView view,
                           @NonNull final PlayerControls finishHandler) {
        this.view = view;
        this.finishHandler = finishHandler;

        timeSubject = BehaviorSubject.create();
        remainingSeconds = 0;
        running = false;
        countDownTimer = null;
    }

    private void finishTimer() {
        Logger.debug("TimerInteractor", "finishTimer");
        if (subscription != null) {
            subscription.dispose();
        }
    }

    @Override
    public void stop() {
        Logger.debug("TimerInteractor", "stopTimer");
        finishTimer();
        running = false;
        remainingSeconds = 0;
        view.showTime(remainingSeconds);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        } else {
            // Reached when stop is called before any start; the state above has still been reset.
            ErrorReporter.report("Timer is not started");
        }

    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    @NonNull
    public Observable<Integer> timeUpdates() {
        // The subject replays its latest value to each new subscriber, and hide keeps callers from
        // casting the result back to the subject.
        return timeSubject.hide().subscribeOn(Schedulers.io());
    }

    @Override
    public boolean hasTimeLeft() {
        return remainingSeconds > 0;
    }

    @Override
    public void start(int seconds) {
        Logger.debug("TimerInteractor", "startTimer");

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        running = true;
        view.showTime(0);

        remainingSeconds = seconds;
        // Seconds become milliseconds with a 1000 ms tick interval, so start(30) runs for 30000
        // ms.
        countDownTimer = new Countdown(remainingSeconds*1000,1000).start();
    }

    class Countdown extends CountDownTimer {
        public Countdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            Logger.debug("TimerInteractor", "onFinish  needResumeTimer = false " + remainingSeconds);
            finishTimer();
            running = false;
            finishHandler.stop();
            remainingSeconds = 0;
            timeSubject.onNext(remainingSeconds);
            view.showTime(remainingSeconds);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The cast applies before the division, which truncates: 29400 ms left gives 29.
            remainingSeconds = (int) millisUntilFinished/1000;

            timeSubject.onNext(remainingSeconds);

            Logger.debug("TimerInteractor", "onTick " + remainingSeconds);
        }
    }
}
