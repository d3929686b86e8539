package logging;

import android.util.Log;

import androidx.annotation.NonNull;

/**
 * Logcat logging for the player layer.
 */
public final class Logger {

    private static final String TAG = "Player";

    private Logger() {
    }

    public static void d(@NonNull String message) {
        Log.d(TAG, message);
    }

    public static void log(@NonNull String message) {
        Log.i(TAG, message);
    }

    public static void log(@NonNull Throwable throwable) {
        Log.w(TAG, throwable);
    }

    /**
     * A fatal error is logged at error level, any other at warning level.
     */
    public static void logError(@NonNull Throwable throwable, boolean fatal) {
        if (fatal) {
            Log.e(TAG, throwable.getMessage(), throwable);
        } else {
            Log.w(TAG, throwable.getMessage(), throwable);
        }
    }
}
