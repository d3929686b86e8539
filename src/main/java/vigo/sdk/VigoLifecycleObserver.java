/*
 * Tracks the app moving between foreground and background through lifecycle start and stop events,
 * and closes, resumes or schedules SDK work around them. registerLifecycle attaches the observer
 * on the main thread. Stop and start then update static volatile flags that link the two events,
 * and an instance flag records whether a session was running when the app went to the background.
 * Any throwable in either handler sets VigoConfig.isDisabled, and both handlers return at once
 * after that.
 */
package vigo.sdk;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.velvinex.domain.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class VigoLifecycleObserver extends Application implements LifecycleObserver {

    private final String tag = "VigoLifecycleObserver";

    /**
     * Becomes true on the first start event and stays true, which marks every later start as a
     * return.
     */
    public static volatile boolean activityStarted = false;
    /**
     * Set on each start and cleared on each stop, so a stop can tell that a start came before it.
     */
    public static volatile boolean foregroundPending = false;
    /**
     * Set by a stop that followed a start; the next start handles it and clears it.
     */
    public static volatile boolean backgroundPending = false;

    /**
     * Set when a start finds no content session id. Nothing here sets it back to false.
     */
    static AtomicBoolean configMissing = new AtomicBoolean(false);

    /**
     * True if the last stop saw an active session with an apiChangesExecutor. The next start uses
     * it to choose between resuming and closing.
     */
    private volatile boolean wasMinimized = false;

    @Override
    public void onCreate() {
        super.onCreate();

    }


    private void registerObserver(Lifecycle lifecycle) {
        lifecycle.addObserver(this);
        Logger.log(tag, "registerLifecycle: lifecycle registered");
    }

    public void registerLifecycle(final Lifecycle lifecycle) {
        // Posts the registration to the main looper, so the observer is added on the main thread
        // no matter which thread calls this.
        new Handler(Looper.getMainLooper()).post(() -> registerObserver(lifecycle));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void appInBackground() {

        if (VigoConfig.isDisabled) return;

        try {
            Logger.log(tag, "App is in background");

            // Turns the start seen before this stop into a pending background transition for the
            // next start to handle.
            if (foregroundPending) {
                backgroundPending = true;
            }
            foregroundPending = false;
            wasMinimized = VigoSession.activeSession != null && VigoSession.activeSession.apiChangesExecutor != null;
            Logger.log(tag, "Background minized: " + wasMinimized);

            // The session is closed only if one was running and a start event has already been
            // observed.
            if (wasMinimized && activityStarted) {
                Logger.log(tag, "Background closeSession");
                SessionSwitcher.Companion.closeSession();
            }

            Log.e("TTTTTT","getConfigAndScheduleBackgroundWork FROM OBSERVER");
            BackgroundLauncherScheduler.INSTANCE.getConfigAndScheduleBackgroundWork(VigoConfig.appContext);

            // Cancels any initialization task that is still pending once the app leaves the
            // foreground.
            AsyncTask<Void, Void, Void> initTask = VigoConfig.initTask;
            if (initTask != null) {
                initTask.cancel(true);
            }


        } catch (Throwable e) {
            VigoConfig.isDisabled = true;
            Logger.log(tag, e.getMessage());
            return;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void appInForeground() {

        if (VigoConfig.isDisabled) return;
            Logger.log(tag, "App is in foreground");

            try {
                // Scheduled background work is cancelled only on a return to the foreground, not
                // on the first start.
                if (activityStarted) {
                    Logger.log("BackgrounBackgroundWorkerdWorker", "WAS_ANY_ACTIVITY_STARTED " + activityStarted);
                    // Cancel all background work scheduled
                    BackgroundLauncherScheduler.INSTANCE.cancelWork(this);
                    Logger.log("BackgrounBackgroundWorkerdWorker", "Cancel all");
                }
                activityStarted = true;
                foregroundPending = true;


                // A null id means no content session is known; otherwise CDN polling starts only
                // once the session is ready.
                final String lastValue = VigoConfig.contentSessions.getFirstId();

                if(lastValue == null) {
                    configMissing.set(true);
                } else {
                    if(VigoConfig.sessionReady) {
                        TelephonyCollector.startCdnPolling(lastValue);
                    }
                }

                // Runs once per stop-then-start sequence. For example, in start, stop, start, the
                // stop sets backgroundPending and the second start resumes the session if
                // wasMinimized is true, or closes it otherwise.
                if (backgroundPending) {

                    if (wasMinimized) {
                        SessionSwitcher.Companion.resumeSession(VigoConfig.appContext);
                    } else {
                        Logger.log(tag, "Foreground from Background closeSession");
                        SessionSwitcher.Companion.closeSession();
                    }

                    backgroundPending = false;
                }

            } catch (Throwable e) {
                VigoConfig.isDisabled = true;
                Logger.log(tag, e.getMessage());
                return;
            }

    }


}
