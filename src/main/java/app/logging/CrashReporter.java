/*
 * Static wrappers that forward keys, log lines, exceptions and the user id to the Crashlytics
 * singleton, which is fetched on each call; nothing is stored here.
 */
package app.logging;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public interface CrashReporter {
    static void setCustomKey(String key, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    /**
     * The value must not be null, because it is unboxed to reach the boolean overload.
     */
    static void setBoolKey(String key, Boolean value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    static void log(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    static void recordException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    static void setUserId(String id) {
        FirebaseCrashlytics.getInstance().setUserId(id);
    }
}
