package app.scheduler;

import android.os.Handler;
import android.os.Looper;

import dj.t_2;

import java.util.concurrent.Callable;

/** Factories for {@link t_2} instances backed by an Android {@link Handler}. */
public final class HandlerSchedulers {
    /**
     * Built lazily through ej.a_2.d, so the main-thread scheduler is created only when the
     * callable first runs.
     */
    private static final t_2 mainScheduler =
            ej.a_2.d(new Callable<t_2>() {
                @Override
                public t_2 call() throws Exception {
                    // MainHolder is a holder class, so the main-looper Handler is made only when
                    // this line first runs.
                    return MainHolder.scheduler;
                }
            });

    /** A {@link t_2} which executes actions on {@code looper}. */
    public static t_2 fromLooper(Looper looper) {
        // Passing false means messages go through the looper's normal synchronous queue.
        return fromLooperAsync(looper, false);
    }

    /**
     * A {@link t_2} which executes actions on {@code looper} with the specified
     * {@code async} mode.
     */
    public static t_2 fromLooperAsync(
            Looper looper, boolean async) {
        // Checked here so a null looper fails with a clear message before a Handler is built.
        if (looper == null) throw new NullPointerException("looper == null");
        return new HandlerScheduler(new Handler(looper), async);
    }

    /**
     * {@link t_2} which executes actions on the Android main thread.
     */
    public static t_2 main() {
        // Every call goes through ej.a_2.e, so the returned scheduler may differ from the cached
        // instance.
        return ej.a_2.e(mainScheduler);
    }

    private static final class MainHolder {
        static final t_2 scheduler =
                new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
    }
}
