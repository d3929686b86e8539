package solnoto.fm.tools;

import com.crashlytics.android.Crashlytics;

public class Logger {
    public static final String TAG = "Logger";

    public static void d(String s) {
        Crashlytics.log(s);
    }

    /**
     * Sends exceptions to Crashlytics. If that call itself throws, the second exception is
     * reported in its place.
     */
    public static void e(Exception e) {
        try {
            Crashlytics.logException(e);
        } catch (Exception c) {
            Crashlytics.logException(c);
        }

    }
}
