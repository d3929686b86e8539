/*
 * Mutable record of one logging call, filled field by field through setters in the way
 * LogAdapter.log does. The fields are package-private, so code in app.log can read them directly;
 * only the logger also has a public getter.
 */
package app.log;

import app.log.b_2;
import app.log.c_2;

import org.slf4j.helpers.e_2;

public class LogEvent implements c_2 {

    /**
     * Milliseconds since the epoch when LogAdapter sets it from System.currentTimeMillis.
     */
    long timestamp;
    e_2 logger;
    String loggerName;
    b_2 level;
    String message;
    String threadName;
    Object[] args;
    Throwable throwable;

    public e_2 getLogger() {
        return logger;
    }

    /**
     * The array reference is stored as given, not copied.
     */
    public void setArgs(final Object[] args) {
        this.args = args;
    }

    public void setLevel(final b_2 level) {
        this.level = level;
    }

    public void setLogger(final e_2 logger) {
        this.logger = logger;
    }

    public void setLoggerName(final String loggerName) {
        this.loggerName = loggerName;
    }

    public void setMarker(final ll.c_2 marker) {

    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public void setThreadName(final String threadName) {
        this.threadName = threadName;
    }

    public void setThrowable(final Throwable throwable) {
        this.throwable = throwable;
    }

    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }
}
