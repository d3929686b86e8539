/*
 * Sends log messages and state keys to Crashlytics. Each level method picks an android.util.Log
 * priority and passes it to write, which formats the line with LogFormatter and adds it to the
 * crash log. assertion reuses the verbose level and adds an "A/" prefix to the tag. setCrashKey
 * puts a UTC timestamp from one shared formatter in front of the value.
 */
package app.logging;

import android.util.Log;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Logger {
    public static void assertion(@NonNull String TAG, @NonNull String message) {
        // For example, the tag "Db" is written at verbose priority with the tag "A/Db".
        Logger.verbose("A/" + TAG, message);
    }

    public static void debug(@NonNull String TAG, @NonNull String message) {
        final int priority = Log.DEBUG;
        Logger.write(priority, TAG, message);
    }

    public static void error(@NonNull String TAG, @NonNull String message) {
        final int priority = Log.ERROR;
        Logger.write(priority, TAG, message);
    }

    public static void info(@NonNull String TAG, @NonNull String message) {
        final int priority = Log.INFO;
        Logger.write(priority, TAG, message);
    }

    public static void setCrashKey(@NonNull String TAG, @NonNull String message) {
        // The time prefix records when the key was last set, since a later call with the same TAG
        // replaces the value.
        CrashReporter.setCustomKey(TAG, timestamp() + " | " + message);
    }

    public static void setUser(@NonNull String userId) {
        CrashReporter.setUserId(userId);
    }

    public static void logSubscriptionState(boolean entitled) {
        CrashReporter.setBoolKey("is_active_subscription", entitled);
    }

    public static void logPlaybackState(int state) {
        String stateName;

        // Only 1, 2 and 3 get names; any other value, for example 6, is stored as "Other 6".
        switch(state) {
            case 2:
                stateName = "PAUSED";
                break;
            case 3:
                stateName = "PLAYING";
                break;
            case 1:
                stateName = "STOPPED";
                break;
            default:
                stateName = "Other " + state;
        }

        CrashReporter.setCustomKey("playback_state", stateName);
    }

    public static void verbose(@NonNull String TAG, @NonNull String message) {
        final int priority = Log.VERBOSE;
        Logger.write(priority, TAG, message);
    }

    private static void write(int priority, @NonNull String TAG, @NonNull String message) {
        String formatted = LogFormatter.format(priority, TAG, message);

        CrashReporter.log(formatted);
    }

    @NonNull
    private static String timestamp() {
        synchronized (DATE_FORMAT) {
            return DATE_FORMAT.format(new Date());
        }
    }

    /**
     * SimpleDateFormat is not thread-safe and this instance is shared by all threads calling
     * setCrashKey, so access to it is synchronized. In the pattern, "SSS" means milliseconds.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yy/MM/dd HH:mm:ss:SSS");

    static {
        // Runs once at class load, after DATE_FORMAT is assigned because its declaration comes
        // first, so every timestamp uses UTC instead of the device zone.
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("utc"));
    }
}
