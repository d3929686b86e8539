/*
 * Tracks one measurement session together with the SDK-wide setup around it. The constructor
 * registers the session in VigoConfig.sessions, and the static initialize fills the shared
 * registry, transport and collector that the instance methods require. For player content,
 * startPlayback creates a PlayerReporter, polls the player once a second on the player's handler
 * and attaches a listener; stopSession undoes this in order and produces a TimedSample for the
 * feedback prompt. For other content, startApiChanges and stopApiChanges run a self-rescheduling
 * heartbeat. Most entry points catch Throwable, set VigoConfig.isDisabled and return early from
 * then on.
 */
package vigo.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Player;

import service.MediaType;
import com.velvinex.domain.Logger;
import com.velvinex.transporttest.TransportTestConfigRepository;

import service.CdnSettings;

import gs.LocationScenario;
import gs.PerceptionType;

import is.PlaybackCounter;
import is.TransportFactory;
import is.Settings2;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import vigo.sdk.configs.FeedbackConfig;
import vigo.sdk.configs.SdkConfig;
import vigo.sdk.transporttest.TransportTestConfigManager;
import vigo.sdk.transporttest.TransportTestExecutor;
import vigo.sdk.transporttest.TransportTestLauncher;
import vigo.sdk.utils.VigoSessionInfo;

public class VigoSession {
    /**
     * Only ever incremented, under the VigoConfig.sessions lock, so each registered session gets a
     * distinct key: 0, 1, 2 and so on.
     */
    private static volatile int sessionCounter = 0;
    public final static UriReporter sessionLock = new UriReporter();

    /**
     * The first startApiChanges call that finds this null claims it; stopApiChanges(true) clears
     * it.
     */
    static volatile VigoSession activeSession = null;
    /**
     * The one session allowed to open feedback while its sessionId is still empty.
     */
    static volatile VigoSession primarySession = null;


    /**
     * Held as a WeakReference so the session does not keep the player alive; the per-second poll
     * treats a cleared reference as the player being gone and ends playback tracking.
     */
    private WeakReference<Player> playerRef;



    /**
     * Non-null while the per-second player poll runs; startPlayback refuses to start again until
     * stopSession or the poll itself clears it.
     */
    ScheduledThreadPoolExecutor updateExecutor = null;
    /**
     * Non-null while the heartbeat runs; startApiChanges does nothing while it is set.
     */
    ScheduledThreadPoolExecutor apiChangesExecutor = null;

    /**
     * Kept so stopSession can remove this same listener instance from the player.
     */
    private ExoPlayerListener playerListener;
    Map<String, String> customFields;

    public volatile boolean isBuffering = false;
    /**
     * The key in VigoConfig.sessions; it stays 0 and unregistered when the SDK was already
     * disabled at construction.
     */
    public int sessionKey;
    boolean captureApiChanges = false;
    /**
     * Uses a null content key, which prepareSession later replaces with the key passed to
     * initialize.
     */
    @Deprecated
    public VigoSession() {
        this((String)null, null);
    }
    /**
     * Field initializers have already run, so when the SDK is disabled contentKey and sessionId
     * both stay as empty strings.
     */
    public VigoSession(String contentKey, Map<String, String> customFields) {
        try {
            if (VigoConfig.isDisabled) {
                return;
            }
            this.customFields = customFields;
            this.contentKey = contentKey;
            // Allocating the key and appending under one lock keeps keys unique and increasing,
            // which is the fast path of SparseArray.append.
            synchronized (VigoConfig.sessions) {
                sessionKey = sessionCounter++;
                VigoConfig.sessions.append(sessionKey, this);
            }
        } catch (Throwable e) {
            // Disabling is global and nothing in this class resets it, so one failure here turns
            // every later session call into a no-op.
            VigoConfig.isDisabled = true;


            Logger.debug("VigoSession",e.getMessage());
        }
    }



    /**
     * Static and synchronized on the class, like initialize, which already holds that lock when
     * calling it. It creates the transport and the content-type registry on first use. It
     * registers contentKey as VIDEO only when the registry has no type for it, so an earlier
     * registration of another type is kept. It then gives that key to every registered session
     * whose contentKey is null. For example, a session built with the no-argument constructor and
     * then initialize(ctx, uid, "k", ...) ends up with contentKey "k"; sessions with an
     * empty-string key are left alone.
     */
    private static synchronized void prepareSession(@Nullable String contentKey) {
        if (VigoConfig.transport == null) {
            VigoConfig.transport = new ServicePair(Settings2.DEFAULT, new TransportFactory());
        }



        if (VigoConfig.contentSessions == null) {
            VigoConfig.contentSessions = new CdnSettings();
            if (contentKey != null) {
                VigoConfig.contentSessions.register(contentKey, MediaType.VIDEO);
            }
        } else if (contentKey != null && VigoConfig.contentSessions.getService(contentKey) == null) {
            VigoConfig.contentSessions.register(contentKey, MediaType.VIDEO);
        }

        synchronized (VigoConfig.sessions) {
            for (int sessionKey = 0; sessionKey < VigoConfig.sessions.size(); ++sessionKey) {
                VigoSession session = VigoConfig.sessions.get(VigoConfig.sessions.keyAt(sessionKey));
                if (session != null && session.contentKey == null) {
                    session.contentKey  = contentKey;
                }
            }
        }

        // Runs only when gamingContentKey has been set to the literal "audio_z", which its default
        // is not; Looper.prepare throws if the thread already has a looper, so the exception is
        // ignored.
        if ("audio_z".equals(VigoConfig.gamingContentKey)) {
            try {
                Looper.prepare();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Stays empty until the collector or stopSession sets it; while it is empty, only
     * primarySession may show feedback.
     */
    public String sessionId = "";
    /**
     * The key into VigoConfig.contentSessions for this session's media type; it is null only until
     * prepareSession fills it.
     */
    public String contentKey = "";

    /**
     * Maps the passed type to a short name only when it equals the type registered for this
     * session: VIDEO and AUDIO give "pb", VOIP "call", API "api" and GAMING "game". A mismatch or
     * an unlisted type throws inside the try, which disables the SDK and returns ""; a missing
     * registry returns "" without disabling.
     */
    private String getContentTypeName(MediaType contentType) throws RuntimeException {
        try {
            if (VigoConfig.isDisabled) {
                return "";
            }

            if (VigoConfig.contentSessions != null) {
                MediaType sessionContentType = VigoConfig.contentSessions.getService(this.contentKey);
                if (sessionContentType == contentType) {
                    switch (contentType) {
                        case VIDEO:
                        case AUDIO:
                            return "pb";
                        case VOIP:
                            return "call";
                        case API:
                            return "api";
                        case GAMING:
                            return "game";
                        default:
                            throw new RuntimeException("Invalid content type passed to sendRate");
                    }
                } else {
                    throw new RuntimeException("Passed MediaType is not equal to session MediaType");
                }
            }
        } catch (Throwable e) {
            VigoConfig.isDisabled = true;
            Logger.debug("VigoSession",e.getMessage());
        }
        return "";
    }


    /**
     * Starts at Player.STATE_IDLE; startPlayback sets the same value, 1, again.
     */
    public int playbackState = Player.STATE_IDLE;



    /**
     * Read on every heartbeat, so a changed interval takes effect from the next beat; any
     * exception, including one from a missing config, gives 5000 ms.
     */
    private long getRetryIntervalMillis() {
        try {
            return TransportTestConfigRepository.INSTANCE.getApiConfig(null).getHeartbeat().getApi();
        } catch (Exception e) {
            return 5000;
        }
    }

    /**
     * Unknown state values give "Player.UNDEFINED".
     */
    public static String playerStateName(int state) {
        switch (state) {
            case Player.STATE_BUFFERING:
                return "Player.BUFFERING";
            case Player.STATE_IDLE:
                return "Player.IDLE";
            case Player.STATE_ENDED:
                return "Player.ENDED";
            case Player.STATE_READY:
                return "Player.READY";
            default:
                return "Player.UNDEFINED";
        }
    }



    /**
     * Sends one heartbeat, then schedules itself once more instead of using a fixed rate, so each
     * gap starts after the previous beat and the interval is read again. The chain ends when
     * stopApiChanges shuts the executor down, because startApiChanges told it to drop delayed
     * tasks on shutdown.
     */
    private void scheduleUpdate() {
        if (VigoConfig.config != null) {
            VigoConfig.config.sendApiChangesHeartbeat();
        }
        apiChangesExecutor.schedule(this::scheduleUpdate, getRetryIntervalMillis(), TimeUnit.MILLISECONDS);
    }

    /**
     * Synchronized on the class, so concurrent calls run one at a time. Every call registers the
     * content key and replaces defaultUserId. The application context, PreferencesProvider and
     * TelephonyCollector are created only on the first call, so later calls with another context
     * keep the first ones.
     */
    public static synchronized void initialize(@NonNull Context context, @NonNull String userId, @NonNull String contentKey, boolean permissionPromptFlow, boolean enableTransportSelector) {
        try {
            if (VigoConfig.isDisabled) {
                return;
            }

            Logger.debug("VigoSession", "VIGO SDK v" + "1.1" + " (sdk build: " + SdkConfig.getSdkKey() + ", sdk variant: " + (int) SdkConfig.getVariant() + ")");
            prepareSession(contentKey);

            if (VigoConfig.appContext == null) {
                // The application context is stored rather than the caller's, so a static field
                // does not hold an Activity.
                VigoConfig.appContext = context.getApplicationContext();

                VigoConfig.connectivityMonitor = new PreferencesProvider(VigoConfig.appContext);
                VigoConfig.config = new TelephonyCollector(VigoConfig.appContext, false);

                Logger.debug("VigoSession","config.vigo is: " + VigoConfig.config);
                Logger.debug("VigoSession","init done");
            }


            VigoConfig.defaultUserId = userId;
            // With the prompt flow on, this detects the system locale only when no language is
            // set, then updates EventSender's config for this key.
            if (permissionPromptFlow) {
                if (VigoConfig.language == null) {
                    LocaleType.detectSystemLocale(context);
                } else {
                    Logger.debug("VigoSession","config lang is: " + VigoConfig.language);
                }

                EventSender.updateConfig(contentKey, false);
            }

            // CdnConfig.current is assigned only when both earlier conditions hold, because &&
            // stops at the first false one; polling starts only when getInstance returns non-null.
            if (VigoLifecycleObserver.configMissing.get() && VigoConfig.sessionReady
                    && (CdnConfig.current = CdnConfig.getInstance()) != null) {
                TelephonyCollector.startCdnPolling(contentKey);
            }

            MediaType contentTypeForContentKey = VigoConfig.contentSessions.getService(contentKey);
            // The user id is passed as a supplier, so the async update reads whatever
            // defaultUserId holds when it runs, not the value at this call.
            TransportTestConfigManager.INSTANCE.updateAsync(context, contentKey, contentTypeForContentKey, () -> VigoConfig.defaultUserId, enableTransportSelector);
            Logger.debug("VigoSession","init updated");


        } catch (Throwable e) {
            VigoConfig.isDisabled = true;

            Logger.warn("VigoSession",e.getMessage());
        }
    }

    public final Object lock = new Object();

    /**
     * startPlayback creates this for each playback, and stopSession or the poll clears it once the
     * player is gone; for AUDIO and VIDEO its start time serves as the session start.
     */
    public PlayerReporter tracker = null;

    /**
     * The last duration and position read by the poll; stopSession passes them to onPlaybackStop.
     */
    public long duration = 0;

    public long position = 0;

    public int bufferedPercentage = 0;

    public int previousState = -1;

    public int previousPosition = -1;

    /**
     * Elapsed-realtime milliseconds when startApiChanges began. It stays 0 if that never ran, and
     * it is the start time used for non-player content or when no tracker exists.
     */
    private long startTimeMillis = 0;

    public boolean firstTick = true;

    public boolean firstUpdate = true;

    public boolean pendingUpdate = true;

    public boolean isStopping = false;

    /**
     * Guards the shared elapsed-time count in TelephonyCollector: stopSession clears this flag
     * before decrementing that count and decrements only when the flag is true, so each session is
     * subtracted at most once.
     */
    public volatile boolean isTimingActive = false;

    /**
     * Stops the heartbeat, transport tests, event queue and collector. isFirstSession clears
     * activeSession whichever session held it, so a later startApiChanges can claim it.
     */
    void stopApiChanges(boolean isFirstSession) {
        try {
            if (VigoConfig.isDisabled) {
                return;
            }

            Logger.debug("VigoSession","Stop apiChanges collection");
            if (apiChangesExecutor != null) {
                apiChangesExecutor.shutdown();
            }
            // Clearing the field lets startApiChanges create a fresh executor later.
            apiChangesExecutor = null;

            TransportTestExecutor.INSTANCE.stop();

            if (VigoConfig.config != null) {
                VigoConfig.eventQueue.stop();
                VigoConfig.config.stop();
            }

            if (isFirstSession) {
                activeSession = null;
            }

        } catch (Throwable e) {
            VigoConfig.isDisabled = true;

            Logger.debug("VigoSession",e.getMessage());
        }
    }

    /**
     * Passes null options, so showFeedbackActivity cannot open anything and this always returns
     * false; its effect is closing the session and the possible default report.
     */
    public boolean endSession() {
        return endSessionWithOptions(null);
    }

    /**
     * Closes the session through SessionSwitcher. With no options, and when shouldReport allows
     * it, it sends a feedback record with the fixed rating -127 and empty text.
     * showFeedbackIfNeeded still runs after a caught failure, but it then sees isDisabled and
     * returns false.
     */
    public boolean endSessionWithOptions(FeedbackOptions feedbackOptions) {
        try {
            if (VigoConfig.isDisabled) {
                return false;
            }

            SessionSwitcher.Companion.closeSession();


            if (feedbackOptions == null && VigoConfig.config != null && shouldReport()) {
                EventSender.sendFeedback(contentKey, VigoConfig.config.getSessionId(), new RateQueryParam(-127, ""));
            }

        } catch (Throwable e) {
            VigoConfig.isDisabled = true;

            Logger.debug("VigoSession",e.getMessage());

        }

        return showFeedbackIfNeeded(feedbackOptions);
    }

    /**
     * Runs only after initialize has created the collector, and only when no heartbeat is running.
     * The first caller that finds no activeSession becomes it, and the collector starts with this
     * session's key, capture flag and custom fields.
     */
    public void startApiChanges() {
        try {
            if (VigoConfig.isDisabled) {
                return;
            }

            if (VigoConfig.config != null) {
                if (apiChangesExecutor == null) {
                    if (activeSession == null) {
                        Logger.debug("VigoSession","Starting create new session");
                        activeSession = this;



                    }


                    Logger.debug("VigoSession","Starting apiChanges collection...");
                    VigoConfig.config.start3(contentKey, captureApiChanges, customFields);


                    // Uses one thread, with both shutdown policies set to false so stopApiChanges
                    // also drops the pending delayed beat; execute runs the first beat at once and
                    // scheduleUpdate chains the rest.
                    apiChangesExecutor = new ScheduledThreadPoolExecutor(1);
                    apiChangesExecutor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
                    apiChangesExecutor.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
                    apiChangesExecutor.execute(() -> {
                        scheduleUpdate();
                    });

                    // Recorded after the collector starts; shouldReport and showFeedbackActivity
                    // use it as the start time for non-player content.
                    startTimeMillis = SystemClock.elapsedRealtime();
                    VigoConfig.eventQueue.start();
                }
            }
        } catch (Throwable e) {
            VigoConfig.isDisabled = true;
            Logger.debug("VigoSession",e.getMessage());
        }
    }

    VigoSessionInfo buildSessionInfo(String contentKey, String sessionId, String contentType) {
        return new VigoSessionInfo()
                .setContentKey(contentKey)
                .setSessionId(sessionId)
                .setContentType(contentType);
    }

    PlayerReporter getTracker() {
        return tracker;
    }

    /**
     * Null before startPlayback, after stopSession, or once the player has been garbage collected.
     */
    Player getPlayer() {
        return playerRef != null ? playerRef.get() : null;
    }

    /**
     * True when EventSender offers any perception for this content. The start time comes from
     * the tracker for AUDIO and VIDEO, otherwise from startApiChanges.
     */
    boolean shouldReport() {
        try {
            if (VigoConfig.isDisabled) {
                return false;
            }

            if (VigoConfig.config != null) {
                long startTimeMillis;
                MediaType contentType = VigoConfig.contentSessions.getService(contentKey);
                // A key with no registered type never reports.
                if (contentType == null) {
                    return false;
                }

                // AUDIO and VIDEO with no tracker fall through to default, because the break is
                // inside the if; they then also use startTimeMillis and refresh sessionId from the
                // collector.
                switch (contentType) {
                    case AUDIO:
                    case VIDEO:
                        if (tracker != null) {
                            startTimeMillis = tracker.getStartElapsedTime();
                            break;
                        }
                    default:
                        startTimeMillis = this.startTimeMillis;
                        this.sessionId = VigoConfig.config.getSessionId();
                        break;
                }

                TimedSample session = new TimedSample(0, 0, startTimeMillis);
                return EventSender.canAskAnyPerception2(contentKey, session) != null;
            }
        } catch (Throwable e) {
            VigoConfig.isDisabled = true;

            Logger.debug("VigoSession",e.getMessage());

        }

        return false;
    }

    /**
     * Forwards the host only while a playback tracker exists and initialize has run; otherwise it
     * just logs.
     */
    public void setHost(Uri uri) {
        try {
            if (VigoConfig.isDisabled) {
                return;
            }
            if (tracker != null && VigoConfig.config != null) {
                tracker.setHost(uri);
            } else {
                Logger.debug("VigoSession","setHost(): init() was not called");
            }
        } catch (Throwable e) {
            VigoConfig.isDisabled = true;

            Logger.debug("VigoSession",e.getMessage());
        }
    }

    /**
     * Looks up the registered type for this session's key and delegates; it returns false until
     * the registry exists.
     */
    public boolean showFeedbackIfNeeded(FeedbackOptions feedbackOptions) {
        try {
            if (VigoConfig.isDisabled) {
                return false;
            }
            if (VigoConfig.contentSessions != null) {
                return showFeedbackActivity(feedbackOptions, VigoConfig.contentSessions.getService(contentKey));
            }
        } catch (Throwable e) {
            VigoConfig.isDisabled = true;
            Logger.debug("VigoSession",e.getMessage());

        }
        return false;
    }

    /**
     * Returns true only after startActivity is called. It needs the collector, options with a
     * context, and this session still being registered; stopSession calls it before removing the
     * key, so that lookup succeeds there.
     */
    public boolean showFeedbackActivity(FeedbackOptions feedbackOptions, MediaType contentType) {
        try {
            if (VigoConfig.isDisabled) {
                return false;
            }

            if (VigoConfig.config != null && feedbackOptions != null) {
                if (feedbackOptions.context == null) {
                    return false;
                }

                VigoSession vigoSession = VigoConfig.sessions.get(sessionKey);
                if (vigoSession == null) {
                    return false;
                }

                // The registered type replaces whatever the caller set on the options.
                feedbackOptions = feedbackOptions.setContentType(contentType);

                if (feedbackOptions.customFields != null) {
                    Logger.debug("VigoSession","Check custom fields");

                    // More than 10 entries, or any key or value longer than 80 characters, throws;
                    // the catch below then disables the SDK and returns false. A null key or value
                    // fails the same way. A valid map replaces the collector's extraParams.
                    if (feedbackOptions.customFields.size() > VigoConfig.maxCustomFields) {
                        throw new IllegalArgumentException("Too big custom fields map");
                    }

                    for (Map.Entry<String, String> item : feedbackOptions.customFields.entrySet()) {
                        if (item.getKey().length() > VigoConfig.maxCustomLength) {
                            throw new IllegalArgumentException("Too long key: " + item.getKey());
                        }
                        if (item.getValue().length() > VigoConfig.maxCustomLength) {
                            throw new IllegalArgumentException("Too long value: " + item.getValue());
                        }
                    }

                    VigoConfig.config.extraParams = feedbackOptions.customFields;
                }

                // A sample attached by stopSession is used as it is; otherwise one is built with
                // the same start-time rule as shouldReport, including the fall-through.
                TimedSample session = feedbackOptions.sessionData;
                if (session == null) {
                    long startElapsedTime;
                    if (contentType == null) {
                        return false;
                    }
                    switch (contentType) {
                        case AUDIO:
                        case VIDEO:
                            if (tracker != null) {
                                startElapsedTime = tracker.getStartElapsedTime();
                                break;
                            }
                        default:
                            startElapsedTime = this.startTimeMillis;
                            this.sessionId = VigoConfig.config.getSessionId();
                            break;
                    }

                    session = new TimedSample(0, 0, startElapsedTime);
                }

                // An empty sessionId stops every session except primarySession here; the
                // non-player branch above may just have filled it.
                if (sessionId.isEmpty() && this != primarySession) {
                    return false;
                }

                // A null scenarioId means no prompt. With a perception, EventSender decides; with
                // only a location, "" marks a location-only prompt; with neither, nothing is
                // shown.
                String scenarioId = null;
                Logger.debug("VigoSession","perception: " + feedbackOptions.perception);
                Logger.debug("VigoSession","location: " + feedbackOptions.location);
                if (feedbackOptions.perception != null) {
                    scenarioId = EventSender.canAskPerception2(contentKey, true, session, feedbackOptions.perception);
                } else {
                    if (feedbackOptions.location != null) {
                        scenarioId = "";
                    }
                }

                if (scenarioId != null) {
                    // The caller's requestLocation passes through unchanged unless a VigoConfig2
                    // exists for this key. In that case a missing location is taken from the
                    // perception's FeedbackConfig by prefixing "l_" to its locationScenario, and
                    // canAskLocation decides the final value; a location-only prompt that may not
                    // ask for location is dropped.
                    boolean requestLocation = feedbackOptions.requestLocation;
                    VigoConfig2 config = VigoConfig2.instances.get(contentKey);
                    if (requestLocation && config != null) {
                        if (feedbackOptions.location == null) {
                            FeedbackConfig feedbackConfig = config.perceptionConfigs.get(feedbackOptions.perception);
                            if (feedbackConfig != null) {
                                if (!feedbackConfig.locationScenario.isEmpty()) {
                                    feedbackOptions.location = LocationScenario.fromId("l_" + feedbackConfig.locationScenario);
                                }
                            }
                        }

                        Logger.debug("VigoSession","location scenario: " + feedbackOptions.location);
                        requestLocation = config.canAskLocation(feedbackOptions.location);
                        if (scenarioId.isEmpty() && !requestLocation) {
                            return false;
                        }
                    }

                    String contentTypeName = getContentTypeName(contentType);
                    Intent activityIntent = new Intent(feedbackOptions.context, FeedbackActivity.class);

                    // Caller flags are added first; FLAG_ACTIVITY_NEW_TASK is always added below,
                    // since starting an activity from a non-Activity context requires it.
                    if (feedbackOptions.flags != null) {
                        for (int flagId : feedbackOptions.flags) {
                            activityIntent.addFlags(flagId);
                        }
                    }



                    VigoSessionInfo sessionInfo = buildSessionInfo(contentKey, sessionId, contentTypeName);
                    // Intent.FLAG_ACTIVITY_NEW_TASK
                    activityIntent.addFlags(268435456);
                    activityIntent.putExtra("scenarioId", scenarioId);
                    activityIntent.putExtra("blurRadius", feedbackOptions.blurRadius);
                    activityIntent.putExtra("isDark", feedbackOptions.isDark);
                    activityIntent.putExtra("requestLocation", requestLocation);
                    activityIntent.putExtra("sessionInfo", sessionInfo);
                    // The perception and location ids are put only when set, so otherwise the
                    // activity finds them absent.
                    if (feedbackOptions.perception != null) {
                        activityIntent.putExtra("perceptionId", feedbackOptions.perception.getId());
                    }

                    if (feedbackOptions.location != null) {
                        activityIntent.putExtra("locationId", feedbackOptions.location.getId());
                    }
                    // The context and dismiss callback are handed over through static fields set
                    // before the start, so a later prompt replaces those of an earlier one.
                    FeedbackActivity.contextRef = new WeakReference<>(feedbackOptions.context);
                    FeedbackActivity.finishCallback = feedbackOptions.onDismiss;
                    feedbackOptions.context.startActivity(activityIntent);
                    return true;
                }
            }
        } catch (Throwable e) {
            VigoConfig.isDisabled = true;
            Logger.debug("VigoSession",e.getMessage());
        }
        return false;
    }

    /**
     * Starts playback tracking under this session's own contentKey.
     */
    public void startSession(Player player, String contentId, String contentTitle, byte b, boolean podcast) {
        try {
            if (VigoConfig.isDisabled) {
                return;
            }
            startPlayback(player, this.contentKey, contentId, contentTitle, b, podcast);
        } catch (Throwable e) {
            VigoConfig.isDisabled = true;
            Logger.debug("VigoSession",e.getMessage());
        }
    }

    private boolean hasStartedPlayback = false;

    /**
     * Needs initialize to have run and no poll already running. It creates a fresh tracker, resets
     * per-playback state, then polls the player every second and attaches a listener.
     */
    public void startPlayback(Player player, String contentKey, String contentId, String contentTitle, byte b, boolean podcast) {
        try {
            if (VigoConfig.isDisabled) {
                return;
            }

            if (VigoConfig.config == null || updateExecutor != null) {
                Logger.debug("VigoSession","start(): init() was not called or start was called twice without stop()");
                return;
            }

            tracker = new PlayerReporter(this);
            tracker.startSession(contentKey, contentId, contentTitle, b, (short) -1, podcast);


            pendingUpdate = true;
            firstTick = true;
            firstUpdate = true;
            isStopping = false;
            duration = 0L;
            position = 0L;
            bufferedPercentage = 0;
            previousState = -1;
            previousPosition = -1;


            // elapsedOffset is static and shared: as stopSession uses them, first holds
            // accumulated milliseconds and second the start mark. Both are cleared under its lock,
            // together with this session's timing flag.
            synchronized (TelephonyCollector.elapsedOffset) {
                PlaybackCounter<Integer, Long> counter = TelephonyCollector.elapsedOffset;
                counter.first = 0;
                counter.second = 0L;

                isTimingActive = false;
            }

            playbackState = 1;
            tracker.onPlaybackStart();
            playerRef = new WeakReference<>(player);

            // The poll runs on the executor thread but posts each tick to this handler, so player
            // methods are called on the handler's thread.
            final Handler handler = PlayerHandlerFactory.createHandler(player);
            if (VigoConfig.config != null) {
                updateExecutor = new ScheduledThreadPoolExecutor(1);
                updateExecutor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
                updateExecutor.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
                // The first tick comes after 1000 ms and then every 1000 ms; shutting the executor
                // down cancels the periodic ticks.
                updateExecutor.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!VigoConfig.isDisabled) {
                                    Player currentPlayer = getPlayer();
                                    // The player was collected without stopSession: stop the poll,
                                    // stop the tracker with the last values and clear it, so a
                                    // later stopSession finds no tracker and shows no prompt.
                                    if (currentPlayer == null) {
                                        if (updateExecutor != null) {
                                            updateExecutor.shutdown();
                                            updateExecutor = null;
                                        }

                                        if (tracker != null) {
                                            //noinspection UnnecessaryLocalVariable
                                            PlayerReporter playerTracker = tracker;
                                            playerTracker.onPlaybackStop(duration, position);
                                            tracker = null;
                                        }

                                        return;
                                    }

                                    if (tracker != null) {
                                        //noinspection UnnecessaryLocalVariable
                                        PlayerReporter playerTracker = tracker;
                                        // The fields are updated before reporting so stopSession
                                        // has the latest values.
                                        bufferedPercentage = currentPlayer.getBufferedPercentage();
                                        duration = currentPlayer.getDuration();
                                        position = currentPlayer.getCurrentPosition();

                                        playerTracker.onBufferingUpdate(bufferedPercentage, duration, position);

                                        PlayerEventsHandler.reportBitrateAndHeight(currentPlayer, VigoConfig.contentSessions.getService(contentKey), playerTracker);
                                    }
                                }
                            }
                        });

                    }
                }, 1000L, 1000L, TimeUnit.MILLISECONDS);

                // The listener is attached only after the poll is set up, and the reference is
                // kept for removal.
                playerListener = PlayerEventsHandler.createPlayerListener(player, this);
                player.addListener(playerListener);

                VigoConfig.eventQueue.start();
            }


        } catch (Throwable e) {
            VigoConfig.isDisabled = true;
            Logger.debug("VigoSession",e.getMessage());
        }
    }

    /**
     * Calls showLegacyFeedback with feedbackOnly false and a null context, so it stops the session
     * and may send the default report but never opens a prompt.
     */
    public void showDefaultFeedback() {
        showLegacyFeedback(null, false, null, false, false);
    }

    @Deprecated
    public void showLegacyFeedback(@Nullable Context context, boolean feedbackOnly, String newSessionId, boolean isDark, boolean requestLocation) {
        try {
            if (VigoConfig.isDisabled) {
                return;
            }

            stopSession(feedbackOnly, newSessionId, new FeedbackOptions(context)
                .setRequestLocation(requestLocation)
                .setLocation(LocationScenario.LOCATION_1)
                .setPerception(PerceptionType.PERCEPTION_1)
                .setDark(isDark)
            );
        } catch (Throwable e) {
            VigoConfig.isDisabled = true;
            Logger.debug("VigoSession",e.getMessage());
        }
    }

    /**
     * Stops the session in feedback mode, keeping sessionId, and shows the prompt if the options
     * allow it.
     */
    public void showFeedback(FeedbackOptions feedbackOptions) {
        stopSession(true, null, feedbackOptions);
    }

    /**
     * Order matters: stop timing, stop ticks, take TimedSample from the tracker, detach the
     * listener, show feedback, then unregister. With no tracker there is no TimedSample, so no
     * prompt.
     */
    public void stopSession(boolean feedbackOnly, String newSessionId, FeedbackOptions feedbackOptions) {
        try {
            if (VigoConfig.isDisabled) {
                return;
            }

            // A new sessionId is taken only on the feedback path.
            if (feedbackOnly && newSessionId != null) {
                this.sessionId = newSessionId;
            }

            if (VigoConfig.config != null) {
                PlaybackCounter<Integer, Long> playbackCounter = TelephonyCollector.elapsedOffset;
                // Only a session whose timing is active decrements the shared count, and when the
                // last one stops, the time since the start mark is added. For example, with second
                // at 10000 and now at 13500, first grows by 3500 and second resets to 0.
                synchronized (playbackCounter) {
                    if (isTimingActive) {
                        isTimingActive = false;
                        if (--TelephonyCollector.sessionCounter == 0) {
                            if (playbackCounter.second != 0) {
                                playbackCounter.first = playbackCounter.first + (int) (SystemClock.elapsedRealtime() - playbackCounter.second);
                            }
                            playbackCounter.second = 0L;
                        }
                    }
                }

                // Shutting down the poll first stops later ticks from touching the tracker that is
                // cleared below.
                if (updateExecutor != null) {
                    updateExecutor.shutdown();
                    updateExecutor = null;
                }

                // Computed before the tracker is cleared, because for AUDIO and VIDEO shouldReport
                // reads the tracker's start time; it is skipped in feedback mode.
                boolean report = !feedbackOnly && shouldReport();
                TimedSample sessionData = null;
                if (tracker != null) {
                    // A reachable player gives a real TimedSample from the last duration and
                    // position; otherwise an empty one is used.
                    if (getPlayer() != null || hasStartedPlayback) {
                        //noinspection UnnecessaryLocalVariable
                        PlayerReporter playerTracker = tracker;
                        sessionData = playerTracker.onPlaybackStop(duration, position);
                    } else {
                        sessionData = new TimedSample(0, 0);
                    }

                    tracker = null;
                }

                // The listener can be removed only while the player is still reachable; both
                // references are dropped either way.
                if (playerListener != null) {
                    if (getPlayer() != null) {
                        getPlayer().removeListener(playerListener);
                    }
                }

                playerListener = null;
                playerRef = null;

                // TimedSample exists only if a tracker existed, so a session that never started
                // shows no prompt.
                if (feedbackOnly && sessionData != null && feedbackOptions != null) {
                    // The context is required to start the activity; attaching the sample makes
                    // showFeedbackActivity use it instead of building one.
                    if (feedbackOptions.context != null) {
                        feedbackOptions.setSessionData(sessionData);
                        showFeedbackIfNeeded(feedbackOptions);
                    }
                }

                // The default report goes out after any prompt, with the collector's current
                // session id.
                if (report) {
                    EventSender.sendFeedback(contentKey, VigoConfig.config.getSessionId(), new RateQueryParam(-127, ""));
                }

            } else {
                Logger.debug("VigoSession","stop(): init() was not called");
            }

            // The session is unregistered last, after feedback, because showFeedbackActivity
            // requires it to still be in the registry.
            synchronized (VigoConfig.sessions) {
                VigoConfig.sessions.remove(sessionKey);
            }

            // Runs on every stop, even when initialize was never called.
            TransportTestLauncher.stop();
        } catch (Throwable e) {
            VigoConfig.isDisabled = true;
            Logger.error("VigoSession",e.getMessage());
        }
    }
}
