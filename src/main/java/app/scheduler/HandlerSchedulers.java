package app.scheduler;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;

import java.util.concurrent.Callable;

/** Factories for {@link Scheduler} instances backed by an Android {@link Handler}. */
public final class HandlerSchedulers {
    /**
     * Built lazily through RxAndroidPlugins.initMainThreadScheduler, so the main-thread scheduler is created only when the
     * callable first runs.
     */
    private static final Scheduler mainScheduler =
            RxAndroidPlugins.initMainThreadScheduler(new Callable<Scheduler>() {
                @Override
                public Scheduler call() throws Exception {
                    // MainHolder is a holder class, so the main-looper Handler is made only when
                    // this line first runs.
                    return MainHolder.scheduler;
                }
            });

    /** A {@link Scheduler} which executes actions on {@code looper}. */
    public static Scheduler fromLooper(Looper looper) {
        // Passing false means messages go through the looper's normal synchronous queue.
        return fromLooperAsync(looper, false);
    }

    /**
     * A {@link Scheduler} which executes actions on {@code looper} with the specified
     * {@code async} mode.
     */
    public static Scheduler fromLooperAsync(
            Looper looper, boolean async) {
        // Checked here so a null looper fails with a clear message before a Handler is built.
        if (looper == null) throw new NullPointerException("looper == null");
        return new HandlerScheduler(new Handler(looper), async);
    }

    /**
     * {@link Scheduler} which executes actions on the Android main thread.
     */
    public static Scheduler main() {
        // Every call goes through RxAndroidPlugins.onMainThreadScheduler, so the returned scheduler may differ from the cached
        // instance.
        return RxAndroidPlugins.onMainThreadScheduler(mainScheduler);
    }

    private static final class MainHolder {
        static final Scheduler scheduler =
                new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
    }
}
