package app.scheduler;

import android.os.Handler;
import android.os.Message;

import dj.t_2;

import java.util.concurrent.TimeUnit;

/**
 * Runs every task as a Handler message, so tasks run on the thread that owns the handler's looper.
 */
final class HandlerScheduler extends t_2 {
    private final Handler handler;
    private final boolean async;

    HandlerScheduler(Handler handler, boolean async) {
        this.handler = handler;
        this.async = async;
    }

    @Override
    public t_2.c_2 b() {
        // Each worker shares the scheduler's handler; its messages are told apart by the worker
        // token.
        return new HandlerWorker(handler, async);
    }

    @Override
    public gj.b_2 d(Runnable run, long delay, TimeUnit unit) {
        if (run == null) throw new NullPointerException("run == null");
        if (unit == null) throw new NullPointerException("unit == null");

        // The task is passed through nj.a_2.u before it is wrapped, so the wrapped form is what
        // runs.
        run = nj.a_2.u(run);

        ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);

        // This message has no token, so only the returned disposable can cancel it.
        Message message = Message.obtain(handler, scheduled);
        if (async) {
            message.setAsynchronous(true);
        }

        // The delay is cut to whole milliseconds, so 1500 microseconds becomes 1 ms.
        handler.sendMessageDelayed(message, unit.toMillis(delay));
        return scheduled;
    }

    private static final class HandlerWorker extends t_2.c_2 {
        private final Handler handler;
        private final boolean async;

        /**
         * Volatile because dispose and scheduling may run on different threads.
         */
        private volatile boolean disposed;

        HandlerWorker(Handler handler, boolean async) {
            this.handler = handler;
            this.async = async;
        }

        @Override
        public gj.b_2 c(Runnable run, long delay, TimeUnit unit) {
            if (run == null) throw new NullPointerException("run == null");
            if (unit == null) throw new NullPointerException("unit == null");

            // A disposed worker takes no new work and returns an already disposed handle.
            if (disposed) {
                return gj.c_2.a();
            }

            run = nj.a_2.u(run);

            ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);

            Message message = Message.obtain(handler, scheduled);
            // Tagging the message lets dispose remove all of this worker's pending messages in one
            // call.
            message.obj = this; // Used as token for batch disposal of this worker's runnables.
            if (async) {
                message.setAsynchronous(true);
            }

            handler.sendMessageDelayed(message, unit.toMillis(delay));

            // Re-check disposed state for removing in case we were racing a call to dispose().
            if (disposed) {
                // If dispose ran between the first check and the send, its token sweep may have
                // missed this message, so it is removed here.
                handler.removeCallbacks(scheduled);
                return gj.c_2.a();
            }

            return scheduled;
        }

        @Override
        public void dispose() {
            disposed = true;
            // Messages that have already started running are not stopped; only pending ones are
            // removed.
            handler.removeCallbacksAndMessages(this /* token */);
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }

    private static final class ScheduledRunnable implements Runnable, gj.b_2 {
        private final Handler handler;
        private final Runnable runnable;

        /**
         * Setting this flag never stops a run; cancelling is done only by removeCallbacks.
         */
        private volatile boolean disposed; // Tracked solely for isDisposed().

        ScheduledRunnable(Handler handler, Runnable runnable) {
            this.handler = handler;
            this.runnable = runnable;
        }

        @Override
        public void dispose() {
            // Removes every pending copy of this runnable from the handler, not just one.
            handler.removeCallbacks(this);
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        @Override
        public void run() {
            try {
                runnable.run();
            } catch (Throwable t) {
                // Errors from the task go to nj.a_2.s instead of the looper, so one failing task
                // does not crash the looper thread.
                nj.a_2.s(t);
            }
        }
    }
}
