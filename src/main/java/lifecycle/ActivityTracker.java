/*
 * Tracks whether the app has any visible activity, using application-wide lifecycle callbacks. It
 * notifies registered listeners when the app enters the foreground or background. The first
 * activity started moves the app to the foreground. Only the stopping of the most recently resumed
 * activity moves it back to the background, and restarts caused by configuration changes are
 * ignored. Listeners are held weakly and pruned as they are collected.
 */
package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityTracker implements ForegroundObserver {
    private boolean isForeground;
    private final ListenerList registry;
    private final Application application;
    /**
     * Weak, so that tracking the last resumed activity does not keep it in memory after it is
     * destroyed.
     */
    private WeakReference<Activity> currentActivity;

    public ActivityTracker(@NonNull Application application) {
        this.application = application;
        registry = new ListenerList();
        isForeground = false;
        // Field initializers run before the constructor body, so lifecycleCallbacks is already set
        // when it is registered here.
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks =
        new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Fires only on the switch from background to foreground. Later activity starts,
                // and restarts caused by rotation, send nothing.
                if (!isForeground && activity != null && !activity.isChangingConfigurations()) {
                    isForeground = true;
                    registry.notifyForeground();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                handleActivityStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };

    private void handleActivityStopped(Activity activity) {
        // For example, activity A resumes, then B resumes, and then A stops. Because
        // currentActivity now points to B, this stays in the foreground. The app goes to the
        // background only when B itself stops.
        if (isForeground
                && currentActivity != null
                && activity == currentActivity.get()
                && activity != null
                && !activity.isChangingConfigurations()) {
            isForeground = false;
            registry.notifyBackground();
        }
    }

    @Override
    public void addListener(@NonNull ForegroundListener listener) {
        registry.add(listener);
    }

    @Override
    public boolean isForeground() {
        return isForeground;
    }

    @Override
    public void removeListener(@NonNull ForegroundListener listener) {
        registry.remove(listener);
    }

    /**
     * Each entry is a weak reference. Listeners therefore need a strong owner elsewhere, or they
     * can vanish without any call to removeListener.
     */
    private static class ListenerList {
        private final List<WeakReference<ForegroundListener>> listeners =
            new CopyOnWriteArrayList<>();

        void add(@NonNull ForegroundListener listener) {
            WeakReference<ForegroundListener> ref = new WeakReference<>(listener);
            // No duplicate check, so adding the same listener twice means it is notified twice.
            listeners.add(ref);
        }

        void notifyBackground() {
            List<WeakReference<ForegroundListener>> clearList = new ArrayList<>();
            // CopyOnWriteArrayList iterates over a snapshot, so a listener can add or remove
            // listeners inside its callback without breaking the loop.
            for (WeakReference<ForegroundListener> ref : listeners) {
                ForegroundListener l = ref.get();
                if (l != null) {
                    l.onBackground();
                } else {
                    clearList.add(ref);
                }
            }
            listeners.removeAll(clearList);
        }

        void notifyForeground() {
            List<WeakReference<ForegroundListener>> clearList = new ArrayList<>();
            for (WeakReference<ForegroundListener> ref : listeners) {
                ForegroundListener l = ref.get();
                if (l != null) {
                    l.onForeground();
                } else {
                    clearList.add(ref);
                }
            }
            listeners.removeAll(clearList);
        }

        void remove(@NonNull ForegroundListener listener) {
            List<WeakReference<ForegroundListener>> toBeDeleted = new ArrayList<>();
            for (WeakReference<ForegroundListener> ref : listeners) {
                ForegroundListener l = ref.get();
                // Removes every entry for this listener, including duplicates, and also sweeps out
                // entries whose referent has been collected.
                if (l == null || l == listener) {
                    toBeDeleted.add(ref);
                }
            }
            listeners.removeAll(toBeDeleted);
        }
    }
}
