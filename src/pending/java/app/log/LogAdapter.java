/*
 * Captures logging calls instead of writing them out. Each call becomes a LogEvent stamped with
 * the current time and the calling thread's name, carrying the logger, its cached name, the level
 * and the message. The event is appended to a queue supplied by the caller. Method a records at
 * TRACE and method b at WARN.
 */
package app.log;

import java.util.Queue;

import app.log.b_2;

import org.slf4j.helpers.e_2;

/**
 * Records each logging call as an event in the given queue.
 */
public class LogAdapter implements ll.a_2 {

    /**
     * Read once in the constructor, so getName returns this copy without calling the logger again.
     */
    String loggerName;
    e_2 logger;
    Queue<LogEvent> events;

    public LogAdapter(final e_2 logger, final Queue<LogEvent> events) {
        this.logger = logger;
        this.loggerName = logger.getName();
        this.events = events;
    }

    private void log(final b_2 level,
                     final ll.c_2 marker,
                     final String message,
                     final Object[] args,
                     final Throwable throwable) {

        final LogEvent event = new LogEvent();
        event.setTimestamp(System.currentTimeMillis());
        event.setLevel(level);
        event.setLogger(logger);
        event.setLoggerName(loggerName);
        event.setMarker(marker);
        event.setMessage(message);
        event.setThreadName(Thread.currentThread().getName());
        event.setArgs(args);
        event.setThrowable(throwable);

        // Queue.add on a full, capacity-bounded queue throws IllegalStateException, and that
        // exception reaches the logging caller.
        events.add(event);
    }

    private void logWithThrowable(final b_2 level,
                                  final ll.c_2 marker,
                                  final String message,
                                  final Throwable throwable) {
        // Args are always null on this path. a and b also pass no marker or throwable, so their
        // events carry only a level and a message besides the stamps.
        log(level, marker, message, null, throwable);
    }

    @Override
    public void a(final String message) {
        logWithThrowable(b_2.TRACE, null, message, null);
    }

    @Override
    public void b(final String message) {
        logWithThrowable(b_2.WARN, null, message, null);
    }

    @Override
    public String getName() {
        return loggerName;
    }
}
