/*
 * Holds process-wide SDK state as static fields that other classes read and write directly. These
 * include counts, flags, the app context, the test listener, the display language and the pending
 * test tasks.
 */
package vigo.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import analytics2.CdnSettings;
import tracking.Analytics;

public final class SdkState {
    public static CdnSettings sessionManager;

    public static int pingCount = 10;
    public static int lossThreshold = 80;
    public static boolean pingEnabled;
    static boolean pendingPing;
    static boolean active;
    public static Context appContext;
    static PrefsProvider config;
    /**
     * Only this flag is volatile, so only its writes are guaranteed visible across threads without
     * other synchronization.
     */
    public static volatile boolean initialized;
    public static TelephonyEventCollector testListener;
    public static int testState;
    static SourcePair testSession;
    public static LocaleType language;
    public static String userIdHint = "Insert Service User ID";
    public static String audioScenario = "audio_z", gamingScenario = "gaming_t";

    static AsyncTask<Void, Void, Void> playbackTask, apiTask, referenceTask, dnsTask;

    public static final SparseArray<VigoSession> resultViews = new SparseArray<>();
    static VigoLifecycleObserver lifecycleObserver = new VigoLifecycleObserver();

    public static Analytics analytics = new Analytics();
}
