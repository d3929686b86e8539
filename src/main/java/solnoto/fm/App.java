package solnoto.fm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import abtest.AbTestInteractor;
import app.network.AudioCipherFactory;
import app.player2.MediaHost;
import app.player2.ModulePlayer;
import app.stream.LocalTrackProvider;
import app.stream.StreamFadeInSource;
import app.util.Condition;
import dependencies.DependencyProvider;
import fm.solnoto.core.service.player.SolnotoFmPlaybackService;
import notification.Notifier;
import app.ui.dialog.PromptConfigProvider;
import ct.AppContainer;
import app.di.StreamStationsModule;
import app.playback3.GetStreamStationsUseCase;
import app.playback3.PlayerApi;
import app.stats.StatisticsReporter;
import chat3.Chat;
import chat3.ChatApplication;
import chat4.ChatView;
import config.DataProvider;
import config.RemoteConfigProvider;
import currentstations.SetCurrentStreamStationsUseCase;
import player.PlayerControls;
import problems.ProblemsInteractor;
import remoteconfig.RemoteConfigInteractor;
import settings.SettingsInteractor;
import state.AppState;
import subscription.CheckSubscriptionUseCase;
import premium.PremiumDependencies;
import premium.PremiumTimerListener;
import premium.RewardedPremiumAlarmManager;
import premium.TemporaryPremiumDataSource;
import app.lifecycle.Cleaner;
import app.playback2.PlaybackControl;
import inappupdate.InAppUpdateInteractor;
import timer.TimerController;
import utils.AppInfo;
import solnoto.fm.ui.advertisement.AdManager;

/**
 * The application: creates the app's services once, in {@link AppContainer}, and hands them out.
 */
public class App extends Application implements PromptConfigProvider, PremiumDependencies,
        MediaHost.SessionProvider, DependencyProvider, androidx.work.Configuration.Provider, ChatApplication,
        app.di2.AppComponent.ComponentProvider {

    private static App instance;

    private AppContainer appContainer;

    /** The activity the user last came to, for what shows over the current screen. */
    private final ActivityTracker activityCallbacks = new ActivityTracker();

    public App() {
        instance = this;
    }

    @NonNull
    public static App getApp() {
        return instance;
    }

    /**
     * The application context, for the oldest version's screens, service and tools.
     */
    public static android.content.Context getContext() {
        return instance.getApplicationContext();
    }

    /** The oldest version's station list while it is open (its share picker starts from there). */
    private android.app.Activity mainActivity;

    public android.app.Activity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(android.app.Activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(activityCallbacks);
        // The playback service's class and the key of stored tracks, before any player intent.
        ModulePlayer.configure(SolnotoFmPlaybackService.class, new AudioCipherFactory(this).getKey());
        appContainer = new AppContainer(this);
        // The stored theme applies from the start, as the settings' toggle applies it (1 is dark).
        AppCompatDelegate.setDefaultNightMode(appContainer.settingsStore().getThemeCode() == 1
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    @NonNull
    public AppContainer getAppContainer() {
        return appContainer;
    }

    @NonNull
    public ActivityTracker getActivityCallbacks() {
        return activityCallbacks;
    }

    /**
     * The interstitial ads of the screens without an ad controller of their own.
     */
    @NonNull
    public AdManager getAdManager() {
        return new AdManager(appContainer.provideInterstitialAds());
    }

    @NonNull
    @Override
    public AbTestInteractor getPromptConfig() {
        return appContainer.provideAbTestInteractor();
    }

    @NonNull
    @Override
    public RewardedPremiumAlarmManager getRewardedAlarmManager() {
        return appContainer.provideRewardedAlarmManager();
    }

    @NonNull
    @Override
    public PremiumTimerListener getTimerListener() {
        return appContainer.providePremiumTimerListener();
    }

    @NonNull
    @Override
    public TemporaryPremiumDataSource getTemporaryPremiumDataSource() {
        return appContainer.provideTemporaryPremiumDataSource();
    }

    @NonNull
    public GetStreamStationsUseCase getStreamStationsUseCase() {
        return appContainer.streamStationsUseCase();
    }

    @NonNull
    public ProblemsInteractor problemsInteractor() {
        return appContainer.problemsInteractor();
    }

    @NonNull
    public StatisticsReporter statisticsReporter() {
        return appContainer.provideAnalytics();
    }

    @NonNull
    public SettingsInteractor settingsInteractor() {
        return appContainer.provideSettingsInteractor();
    }

    @NonNull
    public StreamStationsModule favoriteStationsModule() {
        return appContainer.streamStationsModule();
    }

    @Nullable
    public PlayerApi playerApi() {
        return appContainer.playerApi();
    }

    @NonNull
    public SetCurrentStreamStationsUseCase setCurrentStreamStationsUseCase() {
        return appContainer.setCurrentStreamStationsUseCase();
    }

    @NonNull
    public RemoteConfigInteractor remoteConfigInteractor() {
        return appContainer.provideRemoteConfig();
    }

    @NonNull
    public CheckSubscriptionUseCase checkSubscriptionUseCase() {
        return appContainer.provideCheckSubscriptionUseCase();
    }

    /**
     * The steps of the stations list's app-rate entry.
     */
    @Nullable
    public PlayerControls playerControls() {
        return appContainer.appRateSteps();
    }

    /**
     * The chat that a station suggestion is sent to.
     */
    @Nullable
    public ChatView userSessionProvider() {
        return appContainer.suggestStationChat();
    }

    @NonNull
    public RemoteConfigProvider remoteConfigProvider() {
        return appContainer.nativeBannerCheck();
    }

    @NonNull
    public DataProvider dataProvider() {
        return appContainer.nativeBannerOptOut();
    }

    @NonNull
    public CheckSubscriptionUseCase getCheckSubscriptionUseCase() {
        return appContainer.provideCheckSubscriptionUseCase();
    }

    @NonNull
    public StatisticsReporter getAnalyticsInteractor() {
        return appContainer.provideAnalytics();
    }

    @NonNull
    public Cleaner cleaner() {
        return appContainer.provideCleaner();
    }

    /**
     * The rewarded premium time.
     */
    @NonNull
    public PlaybackControl playbackControl() {
        return appContainer.provideRewardedPremiumNotification();
    }

    @NonNull
    public InAppUpdateInteractor inAppUpdateInteractor() {
        return appContainer.provideInAppUpdateInteractor();
    }

    @NonNull
    public AppInfo appInfo() {
        return new AppInfo(this);
    }

    @NonNull
    public TimerController timerService() {
        return appContainer.timerController();
    }

    @NonNull
    @Override
    public MediaHost getMediaHost() {
        return appContainer.mediaHost();
    }

    @NonNull
    @Override
    public app.player.PlayerControls providePlayerControls() {
        return appContainer.playerInteractor();
    }

    @NonNull
    @Override
    public StreamFadeInSource provideStreamFadeInSource() {
        return appContainer.streamFadeInSource();
    }

    @NonNull
    @Override
    public LocalTrackProvider provideLocalTrackProvider() {
        return appContainer.localTrackProvider();
    }

    @Nullable
    @Override
    public Notifier provideNotifier() {
        return appContainer.noSubscriptionNotifier();
    }

    @NonNull
    @Override
    public CheckSubscriptionUseCase provideCheckSubscriptionUseCase() {
        return appContainer.provideCheckSubscriptionUseCase();
    }

    @NonNull
    @Override
    public StatisticsReporter provideStatisticsReporter() {
        return appContainer.provideAnalytics();
    }

    @NonNull
    @Override
    public RemoteConfigInteractor provideRemoteConfigInteractor() {
        return appContainer.provideRemoteConfig();
    }

    /**
     * WorkManager starts on its first use, with its default configuration.
     */
    @NonNull
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        return new androidx.work.Configuration.Builder().build();
    }

    /**
     * The home-screen widget's restricted mode; nothing in the app restricts the widget.
     */
    @Nullable
    public AppState getWidgetState() {
        return null;
    }

    /**
     * Playback is never locked.
     */
    @Nullable
    @Override
    public Condition providePlaybackLockCondition() {
        return null;
    }

    /**
     * The greeting-card screens' models.
     */
    @NonNull
    public app.di.GreetingCardsComponent getGreetingCardsModule() {
        return appContainer.greetingCardsComponent();
    }

    @Override
    public Chat getChat() {
        return appContainer.provideChat();
    }

    /**
     * Records the station the grid chose for the interval the dialogs pick.
     */
    @NonNull
    public app.download2.IntervalController getRecordSource() {
        return appContainer.intervalController();
    }

    @NonNull
    public analytics4.FmLogger getFmLogger() {
        return appContainer.fmLogger();
    }

    @NonNull
    public subscription.SubscriptionInteractor getSubscriptionInteractor() {
        return appContainer.subscriptionInteractor();
    }

    /**
     * Older screens (info, login promo, settings): their trackers record through the statistics
     * reporter; the info screens remember that they were shown.
     */
    @NonNull
    public fm.solnoto.core.domain.analytics.ReportingTracker getEventTracker() {
        return new fm.solnoto.core.domain.analytics.ReportingTracker(appContainer.provideAnalytics());
    }

    @NonNull
    public fm.solnoto.core.domain.station.CurrentStationInteractor getCurrentStationInteractor() {
        return new fm.solnoto.core.domain.station.CurrentStationInteractor(appContainer.playerInteractor());
    }

    @NonNull
    public fm.solnoto.core.data.info.InfoShownStore getNewFeatureInteractor() {
        return new fm.solnoto.core.data.info.InfoShownStore(this, "new_feature_shown");
    }

    @NonNull
    public signin.SignedOutSession getAccountInteractor() {
        return appContainer.getUserSession();
    }

    @NonNull
    public signin.SignedOutSession getLoginInteractor() {
        return appContainer.getUserSession();
    }

    @NonNull
    public SettingsInteractor getSettingsInteractor() {
        return appContainer.provideSettingsInteractor();
    }

    @NonNull
    public app.chat.NotificationSource getChatInteractor() {
        return appContainer.provideNotificationSource();
    }

    @NonNull
    public CheckSubscriptionUseCase getBillingInteractor() {
        return appContainer.provideCheckSubscriptionUseCase();
    }

    /**
     * The older tabbed main screen (ui.primary.PrimaryActivity), its local stations page and the
     * audio-messages info: no ad handler, and the container's ad interactors.
     */
    @Nullable
    public fm.solnoto.core.domain.ads.AdsActivityHandler getAdsActivityHandler() {
        return null;
    }

    @Nullable
    public banner.BannerRepository getBannerAdsInteractor() {
        return appContainer.provideBannerAds();
    }

    @Nullable
    public solnoto.net.adtwister.InterstitialInteractor getInterstitialAdsInteractor() {
        return appContainer.provideInterstitialAds();
    }

    @Nullable
    public ads.access.AccessCheck getAdsSettingsInteractor() {
        return appContainer.provideAdsSettings();
    }

    @NonNull
    public fm.solnoto.chat.ChatComponent getChatComponent() {
        return new fm.solnoto.chat.ChatComponent(appContainer.provideNotificationSource());
    }

    @NonNull
    public GetStreamStationsUseCase getStationsInteractor() {
        return appContainer.streamStationsUseCase();
    }

    @NonNull
    public app.rewarded.RewardedInteractor getRewardedInteractor() {
        return appContainer.rewardedInteractor();
    }

    @NonNull
    public premiumcontrol.PremiumController getPremiumInteractor() {
        return appContainer.rewardedRepository();
    }

    @NonNull
    public InAppUpdateInteractor getAppUpdateInteractor() {
        return appContainer.provideInAppUpdateInteractor();
    }

    @Nullable
    public PlayerControls getRateAppInteractor() {
        return appContainer.appRateSteps();
    }

    @NonNull
    public app.chat.NotificationSource getPushInteractor() {
        return appContainer.provideNotificationSource();
    }

    @NonNull
    public app.promo.FeatureStartAppInteractor getStartupInteractor() {
        return appContainer.provideFeatureStartAppInteractor();
    }

    @NonNull
    public SettingsInteractor getThemeInteractor() {
        return appContainer.provideSettingsInteractor();
    }

    /**
     * The downloaded stations: the container's download queue.
     */
    @NonNull
    public app.download.DownloadSource getLocalStationsInteractor() {
        return appContainer.downloadQueue();
    }

    /** The road service's download queue and notifications. */
    @NonNull
    @Override
    public app.di2.AppComponent getComponent() {
        return appContainer.roadComponent();
    }

    @NonNull
    public app.player.PlayerController getPlaybackInteractor() {
        return appContainer.playerInteractor();
    }

    @NonNull
    public fm.solnoto.core.domain.analytics.ReportingTracker getAnalyticsTracker() {
        return getEventTracker();
    }

    @NonNull
    public fm.solnoto.core.data.info.InfoShownStore getAudioMessagesInfoRepository() {
        return new fm.solnoto.core.data.info.InfoShownStore(this, "audio_messages_info_shown");
    }
}
