/*
 * Process-wide entry point that sets up the SDK and starts tracing sessions. getInstance builds
 * one shared builder on first use. When it is later called with a different cid, it ends or
 * refreshes the sessions in VigoConfig.sessions before switching the user id. The chaining setters
 * tag trace names as API or audio events and switch on file logging or custom transport;
 * startTrace reads those tags and flags. Failures in most methods set VigoConfig.isDisabled, after
 * which they return early without doing work.
 */
package vigo.sdk;

import android.content.Context;

import androidx.lifecycle.ProcessLifecycleOwner;

import service.MediaType;
import com.velvinex.domain.Logger;

import java.lang.ref.WeakReference;
import java.util.Map;

import service.CdnSettings;
import vigo.sdk.configs.SdkConfig;
import vigo.sdk.transporttest.TriggersManager;

public class VigoBuilder {
    private static volatile VigoBuilder instance;

    private String cid;
    /**
     * Held weakly, so get() can return null once the context is collected.
     */
    private WeakReference<Context> appContext;

    public VigoBuilder(Context context, String cid) {
        try {
            // When disabled, cid and appContext stay null.
            if (VigoConfig.isDisabled) return;

            this.cid = cid;
            appContext = new WeakReference<>(context);

            Logger.init(
                    context,
                    context.getFilesDir(),
                    false,
                    VigoConfig.enabled
            );

            VigoConfig.contentSessions = new CdnSettings();
            VigoConfig.connectivityMonitor = new PreferencesProvider(context);
            VigoConfig.lifecycleObserver.registerLifecycle(ProcessLifecycleOwner.get().getLifecycle());
        } catch (Exception ex) {
            Logger.error("VigoBootstrapBuilder", ex.toString());
        } catch (Throwable ignore) {
            VigoConfig.isDisabled = true;

            Logger.error("VigoBootstrapBuilder", ignore.getMessage());
        }
    }

    /**
     * Synchronized, so concurrent getInstance calls build at most one instance.
     */
    public static synchronized VigoBuilder getInstance(Context context, String cid) {
        if (instance == null) {
            instance = new VigoBuilder(context, cid);
        }

        try {
            if (VigoConfig.isDisabled) {
                return instance;
            }

            // A null cid is treated as an empty one. Example: a first call with null stores null
            // in the constructor, then "" differs from it, so the update branch below runs once
            // and sets cid to "".
            if (cid == null) {
                cid = "";
            }

            if (!cid.equals(instance.cid)) {
                Logger.debug("VigoBootstrapBuilder", "updating cid...");

                int apiChangeSessionId = -1;
                // Sessions with an apiChangesExecutor are ended and the others show default
                // feedback; the index of the last ended session is kept for restarting.
                for (int i = 0; i < VigoConfig.sessions.size(); i++) {
                    VigoSession session = VigoConfig.sessions.get(i);
                    if (session.apiChangesExecutor != null) {
                        session.endSession();

                        apiChangeSessionId = i;
                    } else {
                        session.showDefaultFeedback();
                    }
                }

                instance.cid = cid;
                VigoConfig.defaultUserId = cid;

                // The restart runs only after the new cid and defaultUserId are stored; if several
                // sessions were ended, only the last one is restarted.
                if (apiChangeSessionId != -1)
                    VigoConfig.sessions.get(apiChangeSessionId).startApiChanges();
            }
        } catch (Throwable e) {
            Logger.debug("VigoBootstrapBuilder", e.getMessage());
            VigoConfig.isDisabled = true;
        }

        return instance;
    }

    /**
     * Saves the event name, default user id and custom fields to the preferences store, then loads
     * them back.
     */
    private void reportEvent(String eventName, Map<String, String> customFields) {
        BootParamsStore bootParamsStore = new BootParamsStore(VigoConfig.connectivityMonitor.getPreferences());
        bootParamsStore.saveBootParams(eventName, VigoConfig.defaultUserId, customFields);
        bootParamsStore.loadBootParams();
    }

    public VigoSession startTrace(String traceName) {
        return startTraceWithFields(traceName, null);
    }

    public VigoSession startTraceWithFields(String traceName, Map<String, String> customFields) {
        // These checks run before the try, so a map with more than maxCustomFields entries, or
        // with a key or value longer than maxCustomLength, reaches the caller as
        // IllegalArgumentException. A map of exactly maxCustomFields entries passes. Keys and
        // values must be non-null.
        if (customFields != null) {
            if (customFields.size() > VigoConfig.maxCustomFields) {
                throw new IllegalArgumentException("Too big custom fields map");
            }

            for (Map.Entry<String, String> arg : customFields.entrySet()) {
                if (arg.getKey().length() > VigoConfig.maxCustomLength) {
                    throw new IllegalArgumentException("Too long key: " + arg.getKey());
                }

                if (arg.getValue().length() > VigoConfig.maxCustomLength) {
                    throw new IllegalArgumentException("Too long value: " + arg.getValue());
                }
            }
        }

        // Built before the disabled check, so once the checks pass, callers get a session object
        // even when the SDK is disabled.
        VigoSession session = new VigoSession(traceName, customFields);

        try {
            if (VigoConfig.isDisabled) return session;

            Context context = appContext.get();
            // The final false marks a normal start; startTraceFromConfig passes true.
            VigoSession.initialize(
                    context,
                    cid,
                    traceName,
                    VigoConfig.observerRegistered,
                    false
            );

            if (context != null) {
                TriggersManager.INSTANCE.init(context);
            }

            // Only trace names tagged through tagApiEvent get their boot parameters saved and
            // background work scheduled.
            if (VigoConfig.contentSessions.getService(traceName) == MediaType.API)
                reportEvent(traceName, customFields);

            if (VigoConfig.contentSessions.getService(traceName) == MediaType.API) {
                BackgroundLauncherScheduler.INSTANCE.getConfigAndScheduleBackgroundWork(this.appContext.get());
            }
        } catch (Throwable e) {
            VigoConfig.isDisabled = true;

            Logger.debug("VigoBootstrapBuilder", e.getMessage());
        }

        return session;
    }

    /**
     * Restarts a trace from stored boot parameters. It applies the stored base URL and debug flag,
     * then initialises the session without the custom-field checks or API reporting of
     * startTraceWithFields.
     */
    protected VigoSession startTraceFromConfig(
            BootParamsStore.BootParams params,
            String traceName
    ) {
        VigoSession session = new VigoSession(traceName, params.getCustomFields());

        try {
            if (VigoConfig.isDisabled) return session;

            Context context = appContext.get();

            // Переинициализируется SDK.
            {
                SdkConfig.baseUrl = params.getUrl();
                VigoConfig.enabled = params.getDebug();

                if (context != null) {
                    Logger.init(
                            context,
                            context.getFilesDir(),
                            false,
                            VigoConfig.enabled
                    );
                }
            }

            VigoSession.initialize(
                    context,
                    cid,
                    traceName,
                    VigoConfig.observerRegistered,
                    true
            );

            if (context != null) {
                TriggersManager.INSTANCE.init(context);
            }
        } catch (Throwable e) {
            VigoConfig.isDisabled = true;

            Logger.debug("VigoBootstrapBuilder", e.getMessage());
        }

        return session;
    }

    /**
     * Creates the active session only when none exists, but calls startApiChanges on it on every
     * call unless disabled; synchronized so concurrent callers on this builder share one session.
     */
    public synchronized VigoSession ensureTrace(String traceName) {
        try {
            if (VigoSession.activeSession == null) {
                VigoSession.activeSession = startTrace(traceName);
            }

            if (VigoConfig.isDisabled) return VigoSession.activeSession;

            if (VigoSession.activeSession != null) {
                VigoSession.activeSession.startApiChanges();
            }
        } catch (Throwable e) {
            VigoConfig.isDisabled = true;

            Logger.debug("VigoBootstrapBuilder", e.getMessage());
        }

        return VigoSession.activeSession;
    }

    public VigoBuilder tagApiEvent(String apiEventName) {
        try {
            if (VigoConfig.isDisabled) return this;

            // contentSessions is null when the constructor returned or failed before creating it,
            // and then tagging is skipped.
            if (VigoConfig.contentSessions != null) {
                VigoConfig.contentSessions.register(apiEventName, MediaType.API);
            }
        } catch (Throwable e) {
            VigoConfig.isDisabled = true;

            Logger.debug("VigoBootstrapBuilder", e.getMessage());
        }

        return this;
    }

    /**
     * Registers the name as AUDIO; unlike API names, these trigger no reporting in
     * startTraceWithFields.
     */
    public VigoBuilder tagAudioEvent(String contentEventName) {
        try {
            if (VigoConfig.isDisabled) return this;

            if (VigoConfig.contentSessions != null) {
                VigoConfig.contentSessions.register(contentEventName, MediaType.AUDIO);
            }
        } catch (Throwable e) {
            VigoConfig.isDisabled = true;

            Logger.debug("VigoBootstrapBuilder", e.getMessage());
        }

        return this;
    }

    public VigoBuilder enableFileLogging() {
        try {
            if (VigoConfig.isDisabled) return this;

            // The flag is passed to Logger.init as its last argument, so logging is re-initialised
            // with it switched on.
            VigoConfig.enabled = true;

            Context context = appContext.get();
            if (context != null) {
                Logger.init(
                        context,
                        appContext.get().getFilesDir(),
                        false,
                        VigoConfig.enabled
                );
            }
        } catch (Throwable e) {
            VigoConfig.isDisabled = true;

            Logger.debug("VigoBootstrapBuilder", e.getMessage());
        }

        return this;
    }

    public VigoBuilder enableCustomTransport() {
        try {
            if (VigoConfig.isDisabled) return this;

            // Read when a trace starts and passed to VigoSession.initialize.
            VigoConfig.observerRegistered = true;
        } catch (Throwable e) {
            VigoConfig.isDisabled = true;

            Logger.debug("VigoBootstrapBuilder", e.getMessage());
        }

        return this;
    }

}
