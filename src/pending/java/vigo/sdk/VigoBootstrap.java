/*
 * Sets up SDK-wide state in SdkState and hands out sessions. init builds one shared instance, and
 * on later calls it only reacts to a changed cid by stopping the known sessions and restarting
 * one. The chaining methods set flags or audio templates that startEvent then uses. Failures are
 * caught and logged; apart from ordinary exceptions in the constructor they also set
 * SdkState.initialized, and once that flag is true every method skips its work.
 */
package vigo.sdk;

import android.content.Context;

import androidx.lifecycle.ProcessLifecycleOwner;

import java.lang.ref.WeakReference;

public class VigoBootstrap {
    private static volatile VigoBootstrap instance;
    private String cid;
    /**
     * Being a weak reference, it may be cleared once the Context is collected, and then startEvent
     * passes null to init2.
     */
    private WeakReference<Context> contextRef;

    public VigoBootstrap(Context context, String cid) {
        try {
            if (SdkState.initialized) {
                return;
            }
            this.cid = cid;
            contextRef = new WeakReference<>(context);
            SdkState.sessionManager = new CdnSettings();
            SdkState.config = new PrefsProvider(context);
            SdkState.lifecycleObserver.register(
                    ProcessLifecycleOwner.get().getLifecycle());
        } catch (Exception e) {
            VigoLogger.logError("VigoBootstrapBuilder", e.toString());
        } catch (Throwable e) {
            SdkState.initialized = true;
            VigoLogger.logError("VigoBootstrapBuilder", e.getMessage());
        }
    }

    /**
     * Only the first call's context and cid build the instance; later calls compare only cid. A
     * null cid counts as "" here, but the constructor stored it unchanged, so a first call with a
     * null cid also takes the cid-changed path.
     */
    public static synchronized VigoBootstrap init(Context context,
                                                  String cid) {
        if (instance == null) {
            instance = new VigoBootstrap(context, cid);
        }
        try {
            if (SdkState.initialized) {
                return instance;
            }
            cid = cid == null ? "" : cid;
            // cid changed
            if (!cid.equals(instance.cid)) {
                VigoLogger.logDebug("VigoBootstrapBuilder", "updating cid...");
                // Every session is stopped; the index of the last one with an apiChangesExecutor
                // is kept, so only that session is restarted under the new cid.
                int activeIndex = -1;
                for (int i = 0; i < SdkState.resultViews.size(); i++) {
                    VigoSession testEvent = SdkState.resultViews.get(i);
                    if (testEvent.apiChangesExecutor != null) {
                        testEvent.stopAndCheck();
                        activeIndex = i;
                    } else {
                        testEvent.stop2();
                    }
                }
                instance.cid = cid;
                SdkState.userIdHint = instance.cid;
                // restart the last session that had an executor
                if (activeIndex != -1) {
                    VigoSession sTestEvent = SdkState.resultViews.get(activeIndex);
                    sTestEvent.startApiChanges();
                }
            }
            return instance;
        } catch (Throwable e) {
            VigoLogger.logDebug("VigoBootstrapBuilder", e.getMessage());
            SdkState.initialized = true;
            return instance;
        }
    }

    /**
     * Always returns a new session, but registers it through init2 only while SdkState.initialized
     * is false, with the active flag as it stands, so enableUpload must come first to affect it.
     */
    public VigoSession startEvent(String testName) {
        VigoSession testEvent = new VigoSession(testName);
        try {
            if (SdkState.initialized) {
                return testEvent;
            }

            Context context = contextRef.get();

            VigoSession.init2(context, cid, testName, SdkState.active);

            return testEvent;
        } catch (Throwable e) {
            SdkState.initialized = true;
            VigoLogger.logDebug("VigoBootstrapBuilder", e.getMessage());
            return testEvent;
        }
    }

    /**
     * Skipped when the constructor did not create sessionManager.
     */
    public VigoBootstrap addAudio(String templateUrl) {
        try {
            if (SdkState.initialized || SdkState.sessionManager == null) {
                return this;
            }
            SdkState.sessionManager.addTemplate(templateUrl, MediaType.AUDIO);
            return this;
        } catch (Throwable e) {
            SdkState.initialized = true;
            VigoLogger.logDebug("VigoBootstrapBuilder", e.getMessage());
            return this;
        }
    }

    /**
     * Sets the ping flag.
     *
     * @return {@link VigoBootstrap} for method chaining
     */
    public VigoBootstrap enableSampling() {
        try {
            if (SdkState.initialized) {
                return this;
            }
            SdkState.pingEnabled = true;
            return this;
        } catch (Throwable e) {
            SdkState.initialized = true;
            VigoLogger.logDebug("VigoBootstrapBuilder", e.getMessage());
            return this;
        }
    }

    /**
     * Sets the active flag.
     *
     * @return {@link VigoBootstrap} for method chaining
     */
    public VigoBootstrap enableUpload() {
        try {
            if (SdkState.initialized) {
                return this;
            }
            SdkState.active = true;
            return this;
        } catch (Throwable e) {
            SdkState.initialized = true;
            VigoLogger.logDebug("VigoBootstrapBuilder", e.getMessage());
            return this;
        }
    }
}
