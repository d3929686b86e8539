package vigo.sdk;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * Every method logs only while SdkState.pingEnabled is true; otherwise it returns 0 and writes
 * nothing.
 */
public final class VigoLogger {
    private static void ignoreLog(String tag, String msg) {
    }

    /*
     * @see android.util.Log#d(String, String)
     */
    public static int logDebug(String tag, String msg) {
        if (!SdkState.pingEnabled) return 0;
        ignoreLog(tag, msg);
        return Log.d(tag, msg);
    }

    /**
     * @see android.util.Log#d(String, String, Throwable) 
     */
    public static int logDebugWithError(String tag, String msg, Throwable t) {
        if (!SdkState.pingEnabled) return 0;
        ignoreLog(tag, msg);
        return Log.d(tag, msg, t);
    }

    /**
     * format passed values and invoke {@link android.util.Log#d(String, String)}
     *
     * @param tag    tag
     * @param format format
     * @param args   args
     * @see android.util.Log#d(String, String)
     * @see String#format(Locale, String, Object...)
     */
    public static int logDebugFormat(@NonNull String tag, @NonNull String format, @NonNull Object... args) {
        // The message is formatted before the enabled check, so the formatting cost and any format
        // exception occur even when logging is off.
        String msgStr = String.format(Locale.getDefault(), format, args);
        if (!SdkState.pingEnabled) return 0;
        ignoreLog(tag, msgStr);
        return Log.d(tag, msgStr);
    }

    /**
     * @return same as {@link android.util.Log#e(String, String)}
     * @see android.util.Log#e(String, String)
     */
    public static int logError(String tag, String msg) {
        if (!SdkState.pingEnabled) return 0;
        ignoreLog(tag, msg);
        return Log.e(tag, msg);
    }

    /**
     * @return same as {@link android.util.Log#e(String, String, Throwable)}
     * @see android.util.Log#e(String, String, Throwable)
     */
    public static int logErrorWithError(String tag, String msg, Throwable t) {
        if (!SdkState.pingEnabled) return 0;
        ignoreLog(tag, msg);
        return Log.e(tag, msg, t);
    }

    /**
     * format passed values and invoke {@link android.util.Log#e(String, String)}
     *
     * @param tag    tag
     * @param format format
     * @param args   args
     * @see android.util.Log#e(String, String)
     * @see String#format(Locale, String, Object...)
     */
    public static int logErrorFormat(@NonNull String tag, @NonNull String format, @NonNull Object... args) {
        // The message is formatted before the enabled check, so the formatting cost and any format
        // exception occur even when logging is off.
        String msgStr = String.format(Locale.getDefault(), format, args);
        if (!SdkState.pingEnabled) return 0;
        ignoreLog(tag, msgStr);
        return Log.e(tag, msgStr);
    }

    /**
     * Send a {@link Log#WARN} log message.
     *
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     * @return same as {@link Log#w(String, String)}
     * @see Log#w(String, String)
     */
    public static int logWarning(String tag, String msg) {
        if (!SdkState.pingEnabled) return 0;
        ignoreLog(tag, msg);
        return Log.w(tag, msg);
    }

    /**
     * Send a {@link Log#WARN} log message.
     *
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     * @return same as {@link Log#w(String, String, Throwable)}
     * @see Log#w(String, String, Throwable)
     */
    public static int logWarningWithError(String tag, String msg, Throwable t) {
        if (!SdkState.pingEnabled) return 0;
        ignoreLog(tag, msg);
        return Log.w(tag, msg, t);
    }
}
