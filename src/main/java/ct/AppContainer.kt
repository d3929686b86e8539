package ct

import analytics4.NoOpEventListener
import analytics4.FeatureFlags
import analytics4.FmLogger
import analytics4.PracticeAnalytics
import android.os.Build
import app.analytics.NetworkSender
import app.analytics.NullSender
import app.analytics2.AnalyticsSink
import app.analytics2.ThrottledAnalytics
import util.UserIdentity
import java.util.UUID
import android.content.ComponentName
import android.content.Intent
import solnoto.fm.BuildConfig
import solnoto.fm.ui.main.MainActivity
import app.database.DatabaseHelper
import app.download.DownloadQueue
import app.download.DownloadQueueManager
import app.notification.NotificationFactory
import app.di2.AppComponent
import app.network.AudioCipherFactory
import app.notification.RoadNotificationFactory
import app.playback3.RoadServiceStarter
import app.track.dao.TrackDaoImpl
import repository.SqlLocalRepository
import solnoto.fm.ui.rewarded.DeleteLocalStationsNotifier
import app.favorite2.FavoriteManager
import app.favorite2.FavoriteSource
import app.di.RecentTracksComponent
import database.LocalStationDataBase
import app.download.DownloadSource
import app.orderstate.SqlOrderStateStorage
import app.favorite3.FavoriteDao
import app.metadata.LocalMetadataFactory
import app.metadata.StreamMetadataFactory
import app.network.api.ApiFactory
import app.network.api.OnBoardingApiService
import app.network.OnBoardingRepository
import app.di.OnBoardingComponent
import app.network.api.PlaylistApi
import app.network.api.RadioApi
import app.notification3.PlayerNotificationManager
import app.playback.SessionPlayerSource
import app.playback3.GetStreamStationsUseCase
import app.player.MediaSessionClient
import app.player.PlayerController
import app.player.StationPlaybackInteractor
import app.player2.MediaHost
import app.player2.ModulePlayer
import app.stations.RadioStreamStationsUseCase
import app.stations2.UriStationImagesProvider
import app.stream.LocalTrackProvider
import app.stream.LocalTrackProviderImpl
import app.stream.StreamFadeInSource
import app.stream.StreamFadeInSourceImpl
import database.FavoriteDatabase
import fm.solnoto.core.service.player.SolnotoFmPlaybackService
import interactor.TaskPlaybackInteractor
import player2.ExoAudioPlayer
import problems.NetworkProblemsInteractor
import problems.ProblemsInteractor
import session.MediaSessionStorage
import settings.StoredPlayerSettings
import solnoto.net.adtwister.AdAvailability
import time.Clock2
import abtest.AbTestInteractor
import app.di.DeepLinkComponent
import app.di.StreamStationsModule
import app.playback3.PlayerApi
import app.playback3.LocalStationResolver
import app.playback3.PlayerPresenter
import app.playback3.StreamStationResolver
import repository.ChannelStationsRepository
import settings.StationSettings
import solnoto.api.entity.station.stream.StreamStation
import state.StateHolder
import stream.StreamSource
import chat4.ChatView
import config.DataProvider
import config.RemoteConfigProvider
import currentstations.CurrentStreamStations
import currentstations.SetCurrentStreamStationsUseCase
import data.FeatureSettingsGateway
import player.AppRateInteractor
import player.PlayerControls
import ads.NoRewardedSource
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.heartbeat.HeartbeatListener
import app.heartbeat.HeartbeatSession
import fm.solnoto.core.data.account.AdvertIdRepository
import animation.ValuesProvider
import app.analytics.FirebaseAnalyticsTracker
import app.analytics2.AnalyticsForwarder
import app.analytics2.CompositeAnalytics
import app.analytics2.SharedPrefsSessionStore
import app.audio.AutoPlayStationUseCase
import app.chat.ChatPushNotificationSource
import app.chat.NotificationSource
import app.chat.notification.ChatNotificationManager
import chat3.Chat
import chat3.ChatListener
import chat4.ChatPresenter
import messaging.MessageQueue
import app.monitoring.CdnMonitoringScheduler
import app.network.NetworkConnectivityMonitor
import app.notification3.RewardedNotificationManager
import app.playback2.PlaybackControl
import app.promo.FeatureStartAppInteractor
import app.promo.PromoController
import app.remoteconfig.AppConfig
import app.remoteconfig.RemoteAppConfig
import app.player.ResumePlaybackUseCase
import app.rewarded.RewardedInteractor
import app.rewarded.RewardedVideoController
import app.settings.SettingsStore
import app.settings.SharedPrefsSettings
import app.stations2.SharedPrefsStationPrefs
import app.stations2.StationPrefs
import app.stats.PlaybackStatistics
import app.stats.StatisticsReporter
import ads.AppodealInterstitialController
import ads.access.AccessCheck
import ads.access.AdAccessCheck
import banner.AdTwisterBannerProvider
import banner.BannerRepository
import com.appodeal.ads.Appodeal
import io.AppodealConfig
import solnoto.net.adtwister.InterstitialInteractor
import solnoto.net.adtwister.NeedShowCheck
import solnoto.net.adtwister.banner.datasource.AppodealBannerSource
import subscription.AccessState
import fm.solnoto.core.data.in_app_update.InAppUpdateDataSource
import inappupdate.InAppUpdateInteractor
import inappupdate.PlayInAppUpdateInteractor
import manufacturer.ManufacturerRepository
import prefetch.AutoPlayGuard
import premium.CompositeTimerListener
import premium.FeatureNotificationInteractor
import premium.PremiumRepository
import premium.PremiumTimerListener
import premium.RewardedPremiumAlarmManager
import premium.SharedPreferencesPremiumDataSource
import premiumcontrol.PremiumController
import promo.CheckNeedShowPromoUseCase
import promo.DefaultConnectionState
import promo.SharedPrefsPromoStore
import remoteconfig.AppConfigInteractor
import remoteconfig.RemoteConfigInteractor
import settings.SettingsInteractor
import settings.SettingsStoreInteractor
import signin.SignedOutSession
import solnoto.fm.App
import solnoto.fm.ui.main.LocationPermissionRequester
import subscription.CheckSubscriptionUseCase
import time.SystemTimeProvider
import app.lifecycle.Cleaner
import app.lifecycle.CloseableGroup
import app.lifecycle.Releasable
import app.logging.Logger
import app.settings2.SettingsPreferences
import playersettings.CachedPlayerSettings
import playersettings.PlayerSettings
import timer.TimerController
import timer.TimerInteractor
import ui.TimerView
import android.media.AudioManager
import api.CacheApi
import app.audio.ExoAudioPlayer as CardAudioPlayer
import app.di.GreetingCardsComponent
import app.network.RecordingRepository
import app.network.api.CardsApi
import audio.AudioFocusManager
import audiofiles.AudioFilesManager
import com.franmontiel.persistentcookiejar.ClearableCookieJar
import java.io.File
import media.AudioRecorder
import okhttp3.Cookie
import okhttp3.HttpUrl
import settings.FeatureSettingsStore
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.notification3.NoSubscriptionNotifier
import billing.BillingRepository
import fm.solnoto.core.data.subscription.GooglePlayBillingRepository
import fm.solnoto.core.data.subscription.GooglePlaySubscriptionDataSource
import fm.solnoto.core.data.subscription.SharedPreferencesPremiumStatus
import fm.solnoto.core.data.subscription.SharedPrefsTemporaryStateStore
import lifecycle.ActivityTracker
import notification.Notifier
import solnoto.fm.ui.rewarded.ForegroundAwareNotifier
import solnoto.fm.ui.subscription.ActiveSubscriptionViewModel
import subscription.BillingSubscriptionInteractor
import app.download2.IntervalController
import app.download2.TimeIntervalManager
import interval.PreferencesIntervalStore
import interval.StoredIntervalTracker

/**
 * Creates the app's services, each once, and hands them to the screens.
 */
class AppContainer(private val app: App) {

    private val appConfig: AppConfig by lazy { RemoteAppConfig(app.resources) }

    private val remoteConfigInteractor: RemoteConfigInteractor by lazy { AppConfigInteractor(appConfig) }

    private val signedOutSession = SignedOutSession()

    private val statisticsReporter: StatisticsReporter by lazy {
        PlaybackStatistics(
            AnalyticsForwarder(CompositeAnalytics(throttledEvents), SharedPrefsSessionStore.create(app)),
            null,
            FirebaseAnalyticsTracker(app),
            STATS_SAVE_DELAY_SECONDS,
            true,
            true
        )
    }

    private val settingsStore: SettingsStore by lazy {
        SharedPrefsSettings(app, DEFAULT_STREAMING_QUALITY, DEFAULT_THEME_CODE)
    }

    private val settingsInteractor: SettingsInteractor by lazy { SettingsStoreInteractor(settingsStore, playerSettings, subscriptionCheck) }

    private val stationPrefs: StationPrefs by lazy { SharedPrefsStationPrefs(app) }

    private val permissionsHandler by lazy { LocationPermissionRequester(app) }

    private val abTestInteractor by lazy { AbTestInteractor(app, appConfig) }

    private val featureStartAppInteractor: FeatureStartAppInteractor by lazy {
        PromoController(
            app, ManufacturerRepository(), subscriptionCheck, settingsInteractor, stationPrefs,
            remoteConfigInteractor, statisticsReporter, abTestInteractor, permissionsHandler, adAccessCheck
        )
    }

    private val notificationSource: NotificationSource by lazy {
        ChatPushNotificationSource(app).also { source -> ChatNotificationManager(app, source) { chatIntent() } }
    }

    private val temporaryPremiumDataSource by lazy {
        SharedPreferencesPremiumDataSource(app.getSharedPreferences("rewarded_premium", Context.MODE_PRIVATE))
    }

    private val rewardedPremiumAlarmManager by lazy { RewardedPremiumAlarmManager(app) }

    private val premiumRepository by lazy {
        PremiumRepository(temporaryPremiumDataSource, SystemTimeProvider(), rewardedPremiumAlarmManager, NoRewardedSource())
    }

    private val premiumTimerListener: PremiumTimerListener by lazy {
        CompositeTimerListener(
            ForegroundAwareNotifier(app, activityTracker, RewardedNotificationManager(app)),
            // The rewarded premium's end deletes the stored stations and cancels their loads.
            DeleteLocalStationsNotifier(RoadServiceStarter(downloadQueue, playerInteractor, app))
        )
    }

    private val rewardedPremiumNotification: PlaybackControl by lazy {
        FeatureNotificationInteractor(premiumRepository, temporaryPremiumDataSource, rewardedPremiumAlarmManager)
    }

    private val fadeInValues by lazy { ValuesProvider() }

    /** One Retrofit of the radio backend for each of its APIs. */
    private val radioService by lazy { ApiFactory.createRadioService() }

    private val streamStationsUseCase: GetStreamStationsUseCase by lazy {
        RadioStreamStationsUseCase(
            radioService.create(RadioApi::class.java),
            UriStationImagesProvider(app.packageName)
        )
    }

    private val problemsInteractor: ProblemsInteractor by lazy { NetworkProblemsInteractor(app) }

    /** app.db, one helper for the road's tables and the stations' orders. */
    private val appDatabase by lazy { DatabaseHelper(app) { _, _ -> } }

    /**
     * Station downloads ("road"): one queue over app.db's stored stations and tracks, the backend's
     * road lists and the device's track cipher; RoadService takes it and the notifications here.
     */
    private val downloadQueue: DownloadQueueManager by lazy {
        DownloadQueueManager(SqlLocalRepository(app, appDatabase, TrackDaoImpl(appDatabase), recordingRepository, AudioCipherFactory(app)))
    }

    /** The stations' orders, in app.db. */
    private val orderStates by lazy { SqlOrderStateStorage(appDatabase) }

    private val roadNotifications by lazy { RoadNotificationFactory(app) }

    private val roadComponent by lazy {
        object : AppComponent {
            override val analytics: NotificationFactory = roadNotifications
            override val api: DownloadSource = downloadQueue
            override val storage = LocalStationDataBase(downloadQueue)
        }
    }

    fun roadComponent(): AppComponent = roadComponent

    fun downloadQueue(): DownloadQueue = downloadQueue

    private val playbackSession by lazy { MediaSessionStorage(app) }

    private val playerInteractor by lazy {
        StationPlaybackInteractor(
            app,
            Clock2 { System.currentTimeMillis() },
            SessionPlayerSource(
                MediaSessionClient(app, ComponentName(app, SolnotoFmPlaybackService::class.java)),
                radioService.create(PlaylistApi::class.java),
                NetworkConnectivityMonitor(app)
            ),
            favoriteSource,
            downloadQueue,
            StoredPlayerSettings(settingsStore),
            problemsInteractor,
            remoteConfigInteractor,
            subscriptionCheck
        )
    }

    private val mediaHost: MediaHost by lazy {
        ModulePlayer(
            PlayerNotificationManager(app, subscriptionCheck, remoteConfigInteractor),
            TaskPlaybackInteractor(ExoAudioPlayer(app, qualityHeartbeat, settingsStore.minBufferPlayer), playbackSession),
            playbackSession
        )
    }

    private val streamFadeInSource: StreamFadeInSource by lazy {
        StreamFadeInSourceImpl(StreamMetadataFactory(app), playerInteractor, statisticsReporter, fadeInValues, eventLogger)
    }

    private val localTrackProvider: LocalTrackProvider by lazy {
        LocalTrackProviderImpl(LocalMetadataFactory(app), playerInteractor, statisticsReporter, fadeInValues)
    }

    private val streamStationsModule by lazy {
        StreamStationsModule(stationPrefs, managerStreamStations, statisticsReporter)
    }

    private val currentStreamStations = CurrentStreamStations()

    private val featureSettings by lazy { FeatureSettingsGateway(appConfig, settingsInteractor) }

    private val nativeBannerCheck by lazy { RemoteConfigProvider(featureSettings) }

    private val nativeBannerOptOut by lazy { DataProvider(featureSettings) }

    private var lastOrientation = -1

    fun getRemoteConfig(): AppConfig = appConfig

    fun provideRemoteConfig(): RemoteConfigInteractor = remoteConfigInteractor

    fun getUserSession(): SignedOutSession = signedOutSession

    fun provideAnalytics(): StatisticsReporter = statisticsReporter

    fun provideCheckSubscriptionUseCase(): CheckSubscriptionUseCase = subscriptionCheck

    fun provideSettingsInteractor(): SettingsInteractor = settingsInteractor

    fun providePermissionsHandler(): LocationPermissionRequester = permissionsHandler

    fun provideAbTestInteractor(): AbTestInteractor = abTestInteractor

    fun provideNotificationSource(): NotificationSource = notificationSource

    /**
     * Listens from the app's start, so the main screen's promo check knows whether the network is up.
     */
    private val promoConnectivity = NetworkConnectivityMonitor(app).apply {
        addListener(object : NetworkConnectivityMonitor.Listener {
            override fun onConnected() = Unit
            override fun onDisconnected() = Unit
        })
    }

    fun provideCheckNeedShowPromoUseCase(): CheckNeedShowPromoUseCase = AutoPlayGuard(
        subscriptionCheck,
        DefaultConnectionState(SharedPrefsPromoStore.create(app), SystemTimeProvider(), promoConnectivity, appConfig)
    )

    fun provideAutoPlayStationUseCase(): AutoPlayStationUseCase = AutoPlayStationUseCase(settingsStore, stationPrefs)

    fun provideRewardedPremiumNotification(): PlaybackControl = rewardedPremiumNotification

    fun provideRewardedAlarmManager(): RewardedPremiumAlarmManager = rewardedPremiumAlarmManager

    fun providePremiumTimerListener(): PremiumTimerListener = premiumTimerListener

    fun provideTemporaryPremiumDataSource(): SharedPreferencesPremiumDataSource = temporaryPremiumDataSource

    fun provideFadeInValues(): ValuesProvider = fadeInValues

    fun provideCdnMonitoringScheduler(): CdnMonitoringScheduler = CdnMonitoringScheduler(
        app, CDN_DOMAIN, app.packageName, CdnMonitoringScheduler.openPreferences(app)
    ).apply { setSessionId(monitoringSessionId) }

    fun provideFeatureStartAppInteractor(): FeatureStartAppInteractor = featureStartAppInteractor

    fun provideInAppUpdateInteractor(): InAppUpdateInteractor = PlayInAppUpdateInteractor(InAppUpdateDataSource(app))

    /**
     * Rewarded ads are not in the app: no rewarded video can be attached to a screen.
     */
    fun provideAdTwister(): RewardedInteractor? = null

    // Ads, from the ad network's placeholder (stubs/com/appodeal): none for a subscriber, in
    // ad-free (rewarded premium) time, or while the remote config blocks them.
    private val appodealConfig by lazy {
        AppodealConfig(Appodeal.INTERSTITIAL or Appodeal.BANNER_VIEW, appConfig.getBannerAdRefreshTime() * 1000L)
    }

    private val adAccessCheck: AccessCheck by lazy {
        AdAccessCheck(object : AccessState {
            // The subscription the app's screens read.
            override fun isPremium() = app.checkSubscriptionUseCase().isFeatureEnabled("use_feature")
            override fun isAdFree() = rewardedPremiumNotification.isPlaying()
        }, remoteConfigInteractor)
    }

    private val interstitialInteractor by lazy {
        InterstitialInteractor(appConfig.getAdsInterstitialMaxPreloadCount(), object : NeedShowCheck {
            override fun invoke() = adAccessCheck.isAvailable()
        }, AppodealInterstitialController(appodealConfig), settingsStore)
    }

    private val bannerRepository by lazy { AdTwisterBannerProvider(AppodealBannerSource(appodealConfig)) }

    fun provideBannerAds(): BannerRepository? = bannerRepository

    fun provideInterstitialAds(): InterstitialInteractor? = interstitialInteractor

    fun provideAdsSettings(): AccessCheck? = adAccessCheck

    fun lastOrientation(): Int = lastOrientation

    fun saveOrientation(orientation: Int) {
        lastOrientation = orientation
    }

    private val rewardedVideoController by lazy {
        RewardedVideoController(premiumRepository, statisticsReporter, appConfig, premiumRepository)
    }

    fun rewardedRepository(): PremiumController = premiumRepository

    fun rewardedInteractor(): RewardedInteractor = rewardedVideoController

    fun settingsStore(): SettingsStore = settingsStore

    // Nothing in the app resumes the playback after the rewarded videos yet.
    fun resumePlaybackUseCase(): ResumePlaybackUseCase? = null

    fun streamStationsUseCase(): GetStreamStationsUseCase = managerStreamStations

    fun problemsInteractor(): ProblemsInteractor = problemsInteractor

    /** The player controller, with the station manager bound to it (as on a cold start from a link). */
    fun playerInteractor(): PlayerController = playerInteractor.also { playerApi() }

    fun needShowDisableAdsDialogUseCase(): AdAvailability = object : AdAvailability {
        override fun isAvailable() = appConfig.isDisableAdsDialogEnabled() && adAccessCheck.isAvailable()
    }

    fun mediaHost(): MediaHost = mediaHost

    fun streamFadeInSource(): StreamFadeInSource = streamFadeInSource

    fun localTrackProvider(): LocalTrackProvider = localTrackProvider

    fun streamStationsModule(): StreamStationsModule = streamStationsModule

    fun setCurrentStreamStationsUseCase(): SetCurrentStreamStationsUseCase =
        SetCurrentStreamStationsUseCase(currentStreamStations)

    fun playerApi(): PlayerApi? = playerPresenter

    /**
     * The steps of the stations list's app-rate entry, offered by the remote config's app-rate
     * settings; its put-off and end are kept in the "app_rate" preferences.
     */
    private val appRateSteps by lazy {
        AppRateInteractor(
            appConfig, settingsInteractor, app.getSharedPreferences("app_rate", Context.MODE_PRIVATE),
            Clock2 { System.currentTimeMillis() }, app.packageManager.getPackageInfo(app.packageName, 0).firstInstallTime
        )
    }

    fun appRateSteps(): PlayerControls? = appRateSteps

    /**
     * A station suggestion from the stations list goes to the support chat.
     */
    fun suggestStationChat(): ChatView? = ChatPresenter(settingsInteractor, remoteConfigInteractor, chat.chatStorage)

    fun nativeBannerCheck(): RemoteConfigProvider = nativeBannerCheck

    fun nativeBannerOptOut(): DataProvider = nativeBannerOptOut

    /**
     * The deep-link router; station links are looked up among the backend's channel list.
     */
    private val deepLinkComponent by lazy {
        DeepLinkComponent(ChannelStationsRepository(streamStationsUseCase, orderStates), statisticsReporter)
    }

    fun deepLinks(): DeepLinkComponent = deepLinkComponent

    /**
     * The station manager: its stream stations are the backend's channel list, each source fed
     * with the station's current track from the backend's playlist. It is bound to the player
     * controller and started on first use.
     */
    private val playerPresenter: PlayerPresenter by lazy {
        PlayerPresenter(
            ChannelStationsRepository(streamStationsUseCase, orderStates),
            downloadQueue,
            playerInteractor,
            app,
            problemsInteractor,
            // The channel list promotes no station, so there is nothing to group.
            StationSettings { false }
        ).also { presenter ->
            playerInteractor.bindSession(
                presenter,
                LocalStationResolver { id -> presenter.getManager().getPlaylist(id)!!.getSource() },
                StreamStationResolver { id -> presenter.getManager().getStationList(id)!!.getSource() }
            )
            presenter.initialize()
            // Starts polling the backend's playlist of current tracks.
            playerInteractor.skipPrevious()
        }
    }

    /**
     * The stations screens page through the manager's stream sources, which carry the tracks.
     */
    @Suppress("UNCHECKED_CAST")
    private val managerStreamStations = object : GetStreamStationsUseCase {
        override fun invoke(): StateHolder<StreamSource<StreamStation>> =
            playerPresenter.getManager().getStationListStream() as StateHolder<StreamSource<StreamStation>>
    }

    /**
     * The event logger ("ZLogger") where remote config enables it, else one that drops all. Its
     * events wait in its database and go to the log URL in batches.
     */
    private val eventLogger: FmLogger by lazy {
        if (FeatureFlags(appConfig).isEnabled()) {
            val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
            PracticeAnalytics(app, NullSender(), app.packageName, version, appConfig.getMaxStoredLogsBeforeSend(),
                app.packageName, Build.VERSION.SDK_INT)
        } else {
            NoOpEventListener()
        }
    }

    /**
     * Playback sessions reach the event logger folded into one total per station and day. The
     * logger gets its network sender once the totals of earlier days are logged, and sends what it
     * holds.
     */
    private val throttledEvents: AnalyticsSink by lazy {
        ThrottledAnalytics(eventLogger, SharedPrefsSessionStore.create(app), Clock2 { System.currentTimeMillis() }).also {
            val url = eventLogger.buildLogUrl(UserIdentity.getUserId(app))
            eventLogger.setTrackingInfo(NetworkSender(System.getProperty("radio.telemetry.url")
                ?.let { url.replaceFirst("https://telemetry.example", it) } ?: url))
        }
    }

    /**
     * The session of this run that the CDN monitoring reports name.
     */
    private val monitoringSessionId = UUID.randomUUID().toString()

    /**
     * The settings screen's player settings, in the same "settings" store as settingsStore.
     */
    private val playerSettings: PlayerSettings by lazy {
        CachedPlayerSettings(SettingsPreferences(app, DEFAULT_STREAMING_QUALITY, DEFAULT_THEME_CODE))
    }

    /**
     * The sleep timer: when it runs out, the player controller stops the playback.
     */
    private val timerInteractor by lazy {
        TimerInteractor(TimerView { seconds -> Logger.debug("Timer", "$seconds s left") }, playerInteractor)
    }

    fun timerController(): TimerController = timerInteractor

    /**
     * Closing the app from the settings stops the playback first.
     */
    fun provideCleaner(): Cleaner = CloseableGroup(Releasable { playerInteractor.stop() })

    /**
     * Greeting cards: the cards server through the backend repository, the microphone recorder,
     * the folder of the voice messages and the player of voice messages and card tracks.
     */
    private val recordingRepository by lazy {
        RecordingRepository(
            radioService.create(RadioApi::class.java),
            radioService.create(PlaylistApi::class.java),
            NetworkConnectivityMonitor(app),
            object : CacheApi {},
            radioService.create(CardsApi::class.java),
            // Cookies live as long as the process.
            object : ClearableCookieJar {
                private val cookies = mutableListOf<Cookie>()
                override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
                    synchronized(this.cookies) {
                        this.cookies.removeAll { old ->
                            cookies.any { it.name() == old.name() && it.domain() == old.domain() && it.path() == old.path() }
                        }
                        this.cookies += cookies
                    }
                }
                override fun loadForRequest(url: HttpUrl): List<Cookie> = synchronized(cookies) {
                    val now = System.currentTimeMillis()
                    cookies.removeAll { it.expiresAt() <= now }
                    cookies.filter { it.matches(url) }
                }
                override fun clearSession() { synchronized(cookies) { cookies.removeAll { !it.persistent() } } }
                override fun clear() { synchronized(cookies) { cookies.clear() } }
            }
        )
    }

    private val greetingCardsComponent by lazy {
        GreetingCardsComponent(
            AudioRecorder(app, MAX_VOICE_MESSAGE_MS),
            AudioFilesManager(File(app.filesDir, "records")),
            CardAudioPlayer(app, AudioFocusManager(app.getSystemService(AudioManager::class.java))),
            recordingRepository,
            statisticsReporter
        )
    }

    fun greetingCardsComponent(): GreetingCardsComponent = greetingCardsComponent

    fun preferences(): FeatureSettingsStore = featureSettings

    // Support chat: the chat's objects (chat3.Chat), what tapping its notification opens.
    private val chatListener = object : ChatListener {
        override fun onStart() {}
        override fun onError() {}
        override fun onReady() {}
        override fun onClose() {}

        // The chat records a voice message: the radio stops first.
        override fun onStop() = playerInteractor.pause()
    }

    private val chat by lazy {
        Chat(
            app, BuildConfig.APPLICATION_ID, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE, app.cacheDir,
            // No text waits for the chat before it is set up.
            MessageQueue { null }, chatListener, CHAT_SAMPLE_RATE, CHAT_BIT_RATE
        )
    }

    fun provideChat(): Chat = chat

    private fun chatIntent(): Intent = Intent(app, MainActivity::class.java)
        .setAction("fm.solnoto.ui.main.OPEN_CHAT")
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

    // Store subscription (Play Billing), the subscription screens and the no-subscription alert.

    private val activityTracker = ActivityTracker(app)

    private val billingRepository: BillingRepository by lazy {
        GooglePlayBillingRepository(
            GooglePlaySubscriptionDataSource(app, statisticsReporter),
            SharedPrefsTemporaryStateStore(app.getSharedPreferences("subscription_state", Context.MODE_PRIVATE)),
            SystemTimeProvider(),
            SharedPreferencesPremiumStatus(app.getSharedPreferences("premium_status", Context.MODE_PRIVATE))
        )
    }

    private val subscriptionCheck by lazy { BillingSubscriptionInteractor(billingRepository) }

    fun subscriptionViewModelFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            ActiveSubscriptionViewModel(subscriptionCheck, remoteConfigInteractor, statisticsReporter) as T
    }

    fun noSubscriptionNotifier(): Notifier = NoSubscriptionNotifier(app)

    /**
     * The favourite tracks (app.db's favorite_track table), shared by the player, its playback
     * service and the recent-tracks screen, so each sees the others' changes.
     */
    private val favoriteSource: FavoriteSource by lazy {
        FavoriteManager(FavoriteDatabase(FavoriteDao(appDatabase)), app, remoteConfigInteractor)
    }

    private val recentTracksComponent by lazy {
        RecentTracksComponent(
            radioService.create(RadioApi::class.java),
            LocalStationDataBase(downloadQueue),
            stationPrefs,
            favoriteSource
        )
    }

    fun favoriteSource(): FavoriteSource = favoriteSource

    fun recentTracksComponent(): RecentTracksComponent = recentTracksComponent

    /**
     * Recording a station for an interval: the station the grid chose, the interval kept per
     * station (prefs "time_interval") and the station manager that records it.
     */
    private val intervalController: IntervalController by lazy {
        TimeIntervalManager(app, playerPresenter, app.filesDir, StoredIntervalTracker(PreferencesIntervalStore.create(app)))
    }

    fun intervalController(): IntervalController = intervalController

    /**
     * Onboarding: the backend's onboarding calls, the favourite stations of the stations grid
     * (station preferences) and the store subscription for its subscription page.
     */
    private val onBoardingComponent by lazy {
        OnBoardingComponent(
            OnBoardingRepository(radioService.create(OnBoardingApiService::class.java)),
            streamStationsModule.getFavoriteStationsManager(),
            ChannelStationsRepository(streamStationsUseCase, orderStates),
            subscriptionCheck,
            remoteConfigInteractor,
            statisticsReporter
        )
    }

    fun onBoardingViewModelFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = onBoardingComponent.createOnBoardingScreen() as T
    }

    /** Older screens (promo): the event logger and the subscription check they ask the App for. */
    fun fmLogger(): FmLogger = eventLogger

    fun subscriptionInteractor(): subscription.SubscriptionInteractor = subscriptionCheck

    /**
     * The vigo SDK's heartbeats of the playing station (service id: the app's package), handed
     * the station starts and stops by the player; the SDK is set up once the advertising id is
     * ready (the stored one, or a random one stored at the first start).
     */
    private val heartbeat: HeartbeatSession by lazy {
        HeartbeatSession(app, app.packageName, appConfig.isVigoPollPopupEnabled()).also { session ->
            CoroutineScope(Dispatchers.Main).launch {
                AdvertIdRepository(app, app.getSharedPreferences(ADVERT_ID_PREFS, Context.MODE_PRIVATE), ADVERT_ID_KEY)
                    .writeAdIdToPreferences { session.setGaid(it) }
            }
        }
    }

    /**
     * The heartbeat as the player sees it: each station's heartbeat starts told the stream quality
     * of the settings (0 low, 1 medium, 2 high: the stream URL chosen, 32, 64 or 256 kbps), which
     * the SDK reports as the bitrate.
     */
    private val qualityHeartbeat: HeartbeatListener by lazy {
        object : HeartbeatListener by heartbeat {
            override fun startHeartbeat(player: com.google.android.exoplayer2.ExoPlayer, contentId: String, heartbeatInPause: Boolean) {
                heartbeat.setQuality(settingsStore.streamingQuality)
                heartbeat.startHeartbeat(player, contentId, heartbeatInPause)
            }
        }
    }

    /** The oldest version's Ion requests (station list, playlist) go where the backend settings point, as ApiFactory's do. */
    init {
        val ion = com.koushikdutta.ion.Ion.getDefault(app).configure()
        val requests = ion.asyncHttpRequestFactory
        ion.asyncHttpRequestFactory = com.koushikdutta.ion.loader.AsyncHttpRequestFactory { uri, method, headers ->
            val target = ApiFactory.backendSetting(uri.host ?: "")?.let(android.net.Uri::parse)
            if (target == null) {
                requests.createAsyncHttpRequest(uri, method, headers)
            } else {
                requests.createAsyncHttpRequest(
                    uri.buildUpon().scheme(target.scheme).encodedAuthority(target.encodedAuthority).build(), method, headers
                ).apply { this.headers.set("Host", target.encodedAuthority) }
            }
        }
    }

    companion object {

        private const val STATS_SAVE_DELAY_SECONDS = 30
        private const val DEFAULT_STREAMING_QUALITY = 1
        private const val DEFAULT_THEME_CODE = 0
        private const val CDN_DOMAIN = "radio2.radio.example"
        private const val MAX_VOICE_MESSAGE_MS = 60_000
        private const val CHAT_SAMPLE_RATE = 44100
        private const val CHAT_BIT_RATE = 64000
        private const val ADVERT_ID_PREFS = "advert_id"
        private const val ADVERT_ID_KEY = "gaid"

        @JvmStatic
        fun from(context: Context): AppContainer = (context.applicationContext as App).appContainer

        @JvmStatic
        fun get(context: Context): AppContainer = from(context)
    }
}
