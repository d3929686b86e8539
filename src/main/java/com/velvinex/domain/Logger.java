package com.velvinex.domain;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

/**
 * The SDK's log: every call goes to logcat under its tag ("vigo" when none is given); after
 * {@code init} with file logging on, lines are also appended to vigo.log in the given folder.
 * A message with arguments is a format; a trailing Throwable is printed after it.
 */
public final class Logger {
    private static final String DEFAULT_TAG = "vigo";
    private static volatile File logFile;

    private Logger() {
    }

    public static void init(Context context, File dir, boolean append, boolean fileLogging) {
        logFile = fileLogging && dir != null ? new File(dir, "vigo.log") : null;
        if (logFile != null && !append) {
            logFile.delete();
        }
    }

    public static void log(String message) {
        write(Log.DEBUG, DEFAULT_TAG, message);
    }

    public static void print(String message) {
        write(Log.DEBUG, DEFAULT_TAG, message);
    }

    public static void trace(String message) {
        write(Log.VERBOSE, DEFAULT_TAG, message);
    }

    public static void verbose(String message) {
        write(Log.VERBOSE, DEFAULT_TAG, message);
    }

    public static void debug(String message) {
        write(Log.DEBUG, DEFAULT_TAG, message);
    }

    public static void log(String tag, String message, Object... args) {
        write(Log.DEBUG, tag, message, args);
    }

    public static void debug(String tag, String message, Object... args) {
        write(Log.DEBUG, tag, message, args);
    }

    public static void logDebugWithError(String tag, String message, Throwable error) {
        write(Log.DEBUG, tag, message, error);
    }

    public static void debugf(String tag, String message, Object... args) {
        write(Log.DEBUG, tag, message, args);
    }

    public static void logf(String tag, String message, Object... args) {
        write(Log.DEBUG, tag, message, args);
    }

    public static void logTagged(String tag, String message, Object... args) {
        write(Log.DEBUG, tag, message, args);
    }

    public static void logWithDetails(String tag, String message, Object... args) {
        write(Log.DEBUG, tag, message, args);
    }

    public static void verbose(String tag, String message, Object... args) {
        write(Log.VERBOSE, tag, message, args);
    }

    public static void info(String tag, String message, Object... args) {
        write(Log.INFO, tag, message, args);
    }

    public static void warn(String tag, String message, Object... args) {
        write(Log.WARN, tag, message, args);
    }

    public static void warning(String tag, String message, Object... args) {
        write(Log.WARN, tag, message, args);
    }

    public static void logWarning(String tag, String message, Object... args) {
        write(Log.WARN, tag, message, args);
    }

    public static void error(String tag, String message, Object... args) {
        write(Log.ERROR, tag, message, args);
    }

    public static void logError(String tag, String message, Object... args) {
        write(Log.ERROR, tag, message, args);
    }

    public static void exception(String tag, String message, Object... args) {
        write(Log.ERROR, tag, message, args);
    }

    public static void logException(String message, Throwable error) {
        write(Log.ERROR, DEFAULT_TAG, message, error);
    }

    public static void c(String tag, String message, Object... args) {
        write(Log.DEBUG, tag, message, args);
    }

    public static void d(String tag, String message, Object... args) {
        write(Log.DEBUG, tag, message, args);
    }

    public static void i(String tag, String message, Object... args) {
        write(Log.INFO, tag, message, args);
    }

    public static void w(String tag, String message, Object... args) {
        write(Log.WARN, tag, message, args);
    }

    public static void e(String tag, String message, Object... args) {
        write(Log.ERROR, tag, message, args);
    }

    public static void g(String tag, String message, Object... args) {
        write(Log.ERROR, tag, message, args);
    }

    private static void write(int priority, String tag, String message, Object... args) {
        String text = String.valueOf(message);
        Throwable error = null;
        if (args != null && args.length > 0) {
            if (args[args.length - 1] instanceof Throwable) {
                error = (Throwable) args[args.length - 1];
            }
            if (text.contains("%")) {
                try {
                    text = String.format(Locale.US, text, args);
                } catch (RuntimeException ignored) {
                    // Not a format: the text stays as given.
                }
            }
        }
        if (error != null) {
            StringWriter trace = new StringWriter();
            error.printStackTrace(new PrintWriter(trace));
            text += "\n" + trace;
        }
        String name = tag == null ? DEFAULT_TAG : tag;
        Log.println(priority, name, text);
        File file = logFile;
        if (file != null) {
            try (FileWriter out = new FileWriter(file, true)) {
                out.write(name + ": " + text + "\n");
            } catch (IOException ignored) {
                // The log file is a copy; logcat has the line.
            }
        }
    }
}
