package errors;

import android.util.Log;

import androidx.annotation.NonNull;

import app.logging.CrashReporter;

/**
 * Reports the player layer's errors and warnings: logcat plus the crash reporter's log.
 */
public final class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    private ErrorReporter() {
    }

    public static void report(@NonNull String message) {
        Log.e(TAG, message);
        CrashReporter.log(message);
    }

    public static void reportWarning(@NonNull String message) {
        Log.w(TAG, message);
        CrashReporter.log(message);
    }

    public static void logMessage(@NonNull String message) {
        Log.i(TAG, message);
        CrashReporter.log(message);
    }

    public static void reportError(@NonNull Throwable throwable) {
        reportError(throwable, false);
    }

    /**
     * A fatal error is recorded as an exception in the crash report; any other only logged.
     */
    public static void reportError(@NonNull Throwable throwable, boolean fatal) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
        if (fatal) {
            CrashReporter.recordException(throwable);
        } else {
            CrashReporter.log(String.valueOf(throwable));
        }
    }

    public static void logError(@NonNull Throwable throwable) {
        reportError(throwable, false);
    }
}
