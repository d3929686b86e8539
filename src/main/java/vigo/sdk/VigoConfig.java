/*
 * Process-wide static state shared by every VigoSession: the session registry, the collector and
 * transport created by initialize, feature switches and custom-field limits. isDisabled is
 * volatile because any session thread sets it after catching a Throwable, and all session methods
 * then return early.
 */
package vigo.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.velvinex.transporttest.DnsResultListener;

import service.CdnSettings;

import es.EventSink;

public final class VigoConfig {
    public static String audioContentKey = "audio_z";
    public static String gamingContentKey = "gaming_t";
    /**
     * Keyed by sessionKey; VigoSession synchronizes on this array whenever it adds, scans or
     * removes entries.
     */
    public static final SparseArray<VigoSession> sessions = new SparseArray<>();
    static boolean sessionReady = false;
    static PreferencesProvider connectivityMonitor = null;

    public static TelephonyCollector config;

    public static CdnSettings contentSessions;
    static AsyncTask<Void, Void, Void> initTask;
    public static ServicePair transport;
    public static volatile boolean isDisabled = false;
    static AsyncTask<Void, Void, Void> cleanupTask = null;
    public static Context appContext = null;
    public static LocaleType language = null;
    public static boolean isLogging = false;
    public static boolean IS_TEST_LAUNCH_BY_TRIGGERS_ENABLED = true;
    static VigoLifecycleObserver lifecycleObserver = new VigoLifecycleObserver();
    public static boolean isRecording = true;
    public static boolean enabled = true;
    public static String defaultUserId = "Insert Service User ID";

    public static EventSink eventQueue = new EventSink();
    public static int counter = 0;
    static boolean observerRegistered = false;

    /**
     * showFeedbackActivity checks these limits: at most 10 custom fields, and each key and value
     * at most 80 characters long.
     */
    public static int maxCustomFields = 10;
    public static int maxCustomLength = 80;

    @Nullable
    public static DnsResultListener getConfig() {
        return config;
    }
}
