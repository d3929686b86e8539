package ct

import android.content.Context
import app.analytics.FirebaseAnalyticsTracker
import app.player.ResumePlaybackUseCase
import app.analytics2.AnalyticsForwarder
import app.analytics2.CompositeAnalytics
import app.analytics2.SharedPrefsSessionStore
import app.remoteconfig.AppConfig
import app.remoteconfig.RemoteAppConfig
import app.stats.PlaybackStatistics
import app.stats.StatisticsReporter
import app.rewarded.RewardedInteractor
import app.rewarded.RewardedRepository
import app.rewarded.RewardedVideoController
import app.settings2.SettingsPreferences
import app.settings2.SettingsStore
import premium.NoFillRewardedSource
import premium.PremiumRepository
import premium.RewardedPremiumAlarmManager
import premium.SharedPreferencesPremiumDataSource
import premium.TemporaryPremiumDataSource
import time.SystemTimeProvider
import remoteconfig.AppConfigInteractor
import remoteconfig.RemoteConfigInteractor
import signin.SignedOutSession
import solnoto.fm.App

/**
 * Creates the app's services, each once, and hands them to the screens.
 */
class AppContainer(private val app: App) {

    private val appConfig: AppConfig by lazy { RemoteAppConfig(app.resources) }

    private val remoteConfigInteractor: RemoteConfigInteractor by lazy { AppConfigInteractor(appConfig) }

    private val signedOutSession = SignedOutSession()

    private val statisticsReporter: StatisticsReporter by lazy {
        PlaybackStatistics(
            AnalyticsForwarder(CompositeAnalytics(), SharedPrefsSessionStore.create(app)),
            null,
            FirebaseAnalyticsTracker(app),
            STATS_SAVE_DELAY_SECONDS,
            true,
            true
        )
    }

    fun getRemoteConfig(): AppConfig = appConfig

    fun provideRemoteConfig(): RemoteConfigInteractor = remoteConfigInteractor

    fun getUserSession(): SignedOutSession = signedOutSession

    fun provideAnalytics(): StatisticsReporter = statisticsReporter

    private val premiumDataSource: TemporaryPremiumDataSource by lazy {
        SharedPreferencesPremiumDataSource(app.getSharedPreferences("rewarded_premium", Context.MODE_PRIVATE))
    }
    private val premiumAlarmManager by lazy { RewardedPremiumAlarmManager(app) }
    private val premiumRepository by lazy {
        PremiumRepository(premiumDataSource, SystemTimeProvider(), premiumAlarmManager, NoFillRewardedSource())
    }
    private val rewardedVideoController by lazy {
        RewardedVideoController(premiumRepository, statisticsReporter, appConfig, premiumRepository)
    }

    fun rewardedRepository(): RewardedRepository = premiumRepository

    fun rewardedInteractor(): RewardedInteractor = rewardedVideoController

    fun getRewardedAlarmManager(): RewardedPremiumAlarmManager = premiumAlarmManager

    fun getTemporaryPremiumDataSource(): TemporaryPremiumDataSource = premiumDataSource

    // The dialogs read no setting whose default matters, so both defaults are 0.
    fun settingsStore(): SettingsStore = SettingsPreferences(app, 0, 0)

    // No playback controller is handed out yet, so there is no playback to resume.
    fun resumePlaybackUseCase(): ResumePlaybackUseCase? = null

    companion object {

        private const val STATS_SAVE_DELAY_SECONDS = 30

        @JvmStatic
        fun from(context: Context): AppContainer = (context.applicationContext as App).appContainer

        @JvmStatic
        fun get(context: Context): AppContainer = from(context)
    }
}
