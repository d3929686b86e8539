/*
 * Wires together the chat feature's objects: the constructor checks and stores the app key,
 * version and settings, takes the shared Retrofit instance, builds the message sender at once and
 * schedules a network job. Almost every getter creates its object on first call, keeps it in a
 * field and returns that same object afterwards. Each object gets its dependencies by calling
 * other getters, so one call can build a whole chain. Because results are cached, objects reached
 * by several paths, such as the sync manager or the API delegate, exist only once per Chat.
 */
package chat3;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.api.ChatApiDelegate;
import app.api.ChatApiProvider;
import app.api.ChatService;

import audio.AudioFocus;
import audio.AudioFocusManager;
import audio.Player2;
import audio.AudioPlayer;
import audio.Recorder;
import audio.AacRecorder;

import app.message.MessageStore;
import app.message.SqliteMessageStore;

import chat2.ChatInfoStore;
import chat2.SharedPreferencesChatInfoStore;

import player.TrackPlayerContract;
import player.TrackPlayer;
import player.TrackPlayerControls;
import player.TrackPlayerImpl;

import fm.solnoto.chat.data.networkChange.NetworkChangeService;

import java.io.File;

import app.media2.LocalMediaSource;
import app.media2.MediaSourceImpl;
import app.media2.SessionSource;
import app.media2.SessionSourceImpl;

import messaging.MessageQueue;
import app.chat.MessageSender;

import tokens.MediaKey;

import notifications.NotificationStore;
import notifications.NotificationStoreImpl;

import app.prefs.PrefsStore;
import app.prefs.Store;

import app.chat.ChatRepository;
import app.chat.ChatRepositoryImpl;

import retrofit2.Retrofit;

import app.token.TokenSource;
import app.token.TokenInteractor;

import app.sink.MessageSink;
import app.sink.SinkAdapter;

import cache.ClipFileStore;
import cache.ClipFileStoreImpl;
import cache.ClipQueue;
import cache.ClipQueueImpl;

import db.DatabaseHelper;
import sync.SyncManager;
import sync.SyncManagerImpl;

import token.PreferencesTokenProvider;
import app.api.model.TokenProvider;

@SuppressWarnings({"WeakerAccess", "unused"})
public class Chat {

    @Nullable private TrackPlayerContract dataSource;
    @Nullable private Player2 settingsStore;
    private String appKey;
    private String appVersionName;
    private int appVersionCode;
    private Context context;
    // Passed to the MessageSender built in getMessageSender.
    @NonNull private final MessageQueue messageQueue;
    @NonNull private final ChatListener listener;
    // Both timeouts are used only by the AacRecorder made in getNetworkScheduler.
    private final int connectTimeout;
    private final int readTimeout;
    // Root directory for the ClipFileStoreImpl made in getFileCache.
    @NonNull private final File cacheDir;
    private ChatService apiService;
    private ChatApiDelegate apiClient;
    // Assigned once in the constructor; getRetrofit returns it without creating one.
    private Retrofit retrofit;
    private SyncManager syncManager;
    private TokenProvider preferences;
    private TokenSource sessionManager;
    private MessageSender messageSender;
    private ChatRepository chatStorage;
    private DatabaseHelper databaseHelper;
    private NotificationStore notificationStore;
    private MessageStore cacheStore;
    @Nullable private ChatInfoStore pushStore;
    @Nullable private MessageSink stateStore;
    @Nullable private Store eventBus;
    @Nullable private Recorder networkScheduler;
    @Nullable private ClipQueue timer;

    @Nullable private TrackPlayerControls syncEngine;
    @Nullable private ClipFileStore fileCache;
    private LocalMediaSource chatRepository;

    private SessionSource localChatStore;

    // Static, so it is shared by every Chat; each new Chat sets it back to false.
    public static boolean initialized;

    public Chat(final Context context,
                final String appKey,
                final String appVersionName,
                final int appVersionCode,
                @NonNull final File cacheDir,
                @NonNull final MessageQueue messageQueue,
                @NonNull final ChatListener listener,
                final int connectTimeout,
                final int readTimeout) {
        // Throws NullPointerException before any field is assigned if the key or version name is
        // null.
        ChatProvider.checkAppKeys(appKey, appVersionName);

        this.context = context;
        this.appKey = appKey;
        this.appVersionName = appVersionName;
        this.appVersionCode = appVersionCode;
        this.messageQueue = messageQueue;
        this.cacheDir = cacheDir;
        this.listener = listener;

        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;

        initialized = false;

        // Must run before getMessageSender: that call reaches getApiService, which calls create on
        // this Retrofit.
        retrofit = ChatApiProvider.getRetrofit();

        // Built eagerly, which also creates the chat storage, media source, session, sync manager,
        // database helper and API service.
        getMessageSender();

        ComponentName serviceComponent = new ComponentName(context, NetworkChangeService.class);
        // Job id 0; scheduling again with the same id replaces the pending job, so building a
        // second Chat does not add another job.
        JobInfo.Builder builder = new JobInfo.Builder(0, serviceComponent);
        // The job can run only while some network connection is available.
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(builder.build());


    }

    public SessionSource getLocalChatStore() {
        if (localChatStore == null) {
            // Shares the cached sync manager and API delegate with getChatRepository.
            localChatStore = new SessionSourceImpl(getSyncManager(), getApiDelegate());
        }

        return localChatStore;
    }

    public ChatApiDelegate getApiDelegate() {
        if (apiClient == null) {
            apiClient = new ChatApiDelegate(getApiService());
        }

        return apiClient;
    }

    public ChatService getApiService() {
        if (apiService == null) {
            // Retrofit.create returns a generated implementation of the ChatService interface.
            apiService = getRetrofit().create(ChatService.class);
        }

        return apiService;
    }

    public int getVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    @NonNull public ClipFileStore getFileCache() {
        if (fileCache == null) {
            fileCache = new ClipFileStoreImpl(cacheDir);
        }

        return fileCache;
    }

    // Not cached: every call wraps the system AudioManager in a new AudioFocusManager, so the
    // audio player and the recorder each get their own.
    @NonNull public AudioFocus getAudioController() {
        return new AudioFocusManager(((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)));
    }

    @NonNull public ClipQueue getTimer() {
        if (timer == null) {
            timer = new ClipQueueImpl();
        }

        return timer;
    }

    @NonNull public TrackPlayerControls getSyncEngine() {
        if (syncEngine == null) {
            // The first call also builds the recorder, clip queue, chat storage and file cache if
            // they do not exist yet.
            syncEngine = new TrackPlayerImpl(getNetworkScheduler(), getTimer(), getChatStorage(), getFileCache());
        }

        return syncEngine;
    }

    @NonNull public TrackPlayerContract getDataSource() {
        if (dataSource == null) {
            // Wraps the Player2 from getSettingsStore, creating it on first use.
            dataSource = new TrackPlayer(getSettingsStore());
        }

        return dataSource;
    }

    @NonNull public Player2 getSettingsStore() {
        if (settingsStore == null) {
            settingsStore = new AudioPlayer(context, getAudioController());
        }

        return settingsStore;
    }

    @NonNull public Recorder getNetworkScheduler() {
        if (networkScheduler == null) {
            networkScheduler = new AacRecorder(getAudioController(), connectTimeout, readTimeout);
        }

        return networkScheduler;
    }

    public DatabaseHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(context);
        }

        return databaseHelper;
    }

    @NonNull public ChatListener getListener() {
        return listener;
    }

    public io.reactivex.Observable<MediaKey> getMessages() {
        // The first call builds the TokenInteractor chain through getSession.
        return getSession().observeToken();
    }

    public SyncManager getSyncManager() {
        if (syncManager == null) {
            // Backed by the SQLite message store and the notification store, both created on
            // demand.
            syncManager = new SyncManagerImpl(getCacheStore(), getNotificationStore());
        }

        return syncManager;
    }

    public TokenProvider getPreferences() {
        if (preferences == null) {
            preferences = new PreferencesTokenProvider(context);
        }

        return preferences;
    }

    public ChatRepository getChatStorage() {
        if (chatStorage == null) {
            // Both getChatRepository and getSession reach getSyncManager and getApiDelegate; the
            // cached fields make them share one instance of each.
            chatStorage = new ChatRepositoryImpl(
                    context,
                    getChatRepository(),
                    getSession());
        }

        return chatStorage;
    }

    public MessageStore getCacheStore() {
        if (cacheStore == null) {
            cacheStore = new SqliteMessageStore(getDatabaseHelper());
        }

        return cacheStore;
    }

    @NonNull public ChatInfoStore getPushStore() {
        if (pushStore == null) {
            pushStore = new SharedPreferencesChatInfoStore(context);
        }

        return pushStore;
    }

    @NonNull public MessageSink getStateStore() {
        if (stateStore == null) {
            // The chain is SinkAdapter over PrefsStore over SharedPreferencesChatInfoStore, all
            // built on the first call.
            stateStore = new SinkAdapter(getEventBus());
        }

        return stateStore;
    }

    @NonNull public Store getEventBus() {
        if (eventBus == null) {
            eventBus = new PrefsStore(getPushStore());
        }

        return eventBus;
    }

    public MessageSender getMessageSender() {
        if (messageSender == null) {
            // Already built in the constructor, so later calls return the cached sender.
            messageSender = new MessageSender(context, getChatStorage(), messageQueue);
        }

        return messageSender;
    }

    public LocalMediaSource getChatRepository() {
        if (chatRepository == null) {
            chatRepository = new MediaSourceImpl(
                    getApiDelegate(),
                    getSyncManager(),
                    context);
        }

        return chatRepository;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public NotificationStore getNotificationStore() {
        if (notificationStore == null) {
            notificationStore = new NotificationStoreImpl(context);
        }

        return notificationStore;
    }

    public TokenSource getSession() {
        if (sessionManager == null) {
            // Gets the app key, version name and version code passed to the constructor.
            sessionManager = new TokenInteractor(
                    getLocalChatStore(),
                    getPreferences(),
                    appKey,
                    appVersionName,
                    appVersionCode);
        }

        return sessionManager;
    }



}
