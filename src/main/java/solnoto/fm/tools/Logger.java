/*
 * Sends debug messages as Crashlytics log lines and exceptions as recorded non-fatal reports.
 */
package solnoto.fm.tools;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class Logger {
    public static final String TAG = "Logger";

    public static void d(String s) {
        FirebaseCrashlytics.getInstance().log(s);
    }

    public static void e(Exception e) {
        try {
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Exception c) {
            FirebaseCrashlytics.getInstance().recordException(c);
        }

    }
}
