package solnoto.fm.ui.main

import android.app.Activity
import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import androidx.lifecycle.coroutineScope
import app.audio.AutoPlayStationUseCase
import bindings.themeNameFromInt
import app.chat.NotificationSource
import fm.solnoto.core.data.in_app_update.AppUpdateState
import app.monitoring.CdnMonitoringScheduler
import app.playback2.PlaybackControl
import app.scheduler.HandlerSchedulers
import app.stats.StatisticsReporter
import animation.ValuesConsumer
import app.promo.FeatureStartAppInteractor
import inappupdate.InAppUpdateInteractor
import analytics.AnalyticsEvent2
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch
import promo.CheckNeedShowPromoUseCase
import remoteconfig.RemoteConfigInteractor
import fade.FadeParams
import settings.SettingsInteractor
import logging.ErrorReporter
import solnoto.fm.ui.BasePresenter

/**
 * Presenter for the main screen; all startup work runs once, in the constructor, and the view may
 * already be gone, so every view call is null-safe.
 */
class MainPresenter constructor(
    activity: Activity,
    mainView: MainView,
    private val chatMessageInteractor: NotificationSource,
    checkNeedShowPromoUseCase: CheckNeedShowPromoUseCase,
    autoPlayStationUseCase: AutoPlayStationUseCase,
    private val featureNotificationInteractor: PlaybackControl,
    private val fadeInTuner: ValuesConsumer,
    cdnMonitor: CdnMonitoringScheduler,
    private val remoteConfigInteractor: RemoteConfigInteractor,
    private val analyticsInteractor: StatisticsReporter,
    private val featureStartAppInteractor: FeatureStartAppInteractor,
    private val settingsInteractor: SettingsInteractor,
    private val inAppUpdateInteractor: InAppUpdateInteractor?
) : BasePresenter<MainView>(mainView), MainPresenterContract {

    init {
        // Computed once and reused below, so the remote-config fetch and the start dialog with
        // auto-play follow the same decision.
        val existingActualStartupView = shouldShowStartupDialog()
        
        if (existingActualStartupView) {
            remoteConfigInteractor.fetch()
        }

        // Reads whatever config values are present now; the fetch above is not awaited.
        if (remoteConfigInteractor.isCdnMonitoringEnabled()) {
            cdnMonitor.scheduleReport()
        }
        // The promo needs both the use case's approval and a Russian system locale.
        if (checkNeedShowPromoUseCase.shouldAutoPlay() && isRussianLanguage()) {
            getView()?.showPromo()
        }

        // Cohort analytics and remote settings sync run only when the start-app interactor allows
        // it, independent of the startup dialog check.
        if (featureStartAppInteractor.isFirstLaunch()) {
            sendCohortAnalytics()
            syncRemoteSettings()
        }

        // Logged on every construction, after the settings sync so the theme and premium flags
        // reflect any applied remote settings.
        sendRemoteConfigAnalytics()
        if (existingActualStartupView) {
            showStartDialog(activity)
            // Playback starts only when a station is returned; fade parameters are set before play
            // so the fade applies to this start.
            autoPlayStationUseCase.getStation()?.also { stationForPlay ->
                fadeInTuner.setValues(FadeParams(3f, 20.0, 0.4))
                getView()?.playStation(stationForPlay)
            }
            // Marked shown even if no dialog was created or no station was played.
            featureStartAppInteractor.incrementStartCount()
        }
        initMenuIcons()
        attachObserver()
    }

    private fun initMenuIcons() {
        if (featureNotificationInteractor.isPlaying()) {
            getView()?.showUpdateSnackbar()
        }

        // Badge updates are delivered on the main thread; errors go to the reporter instead of
        // crashing the stream.
        chatMessageInteractor
            .getUnreadCount()
            .observeOn(HandlerSchedulers.main())
            .subscribe(::publishUnreadCount, ErrorReporter::report)

        inAppUpdateInteractor?.also { useCase ->
            getLifecycle()?.coroutineScope?.launchWhenStarted {
                useCase.observeState().collect { state ->
                    when (state) {
                        is AppUpdateState.Available ->
                            getView()?.showUpdateSnackbar()
                        is AppUpdateState.NotAvailable ->
                            showRateDialog()
                        else -> {}
                    }
                }
            }
        }
    }

    private fun publishUnreadCount(unreadCount: Int) {
        // Zero or negative counts hide the badge.
        if (unreadCount > 0) {
            getView()?.showHomeTab()
        } else {
            getView()?.hideHomeTab()
        }
    }

    private fun shouldShowStartupDialog(): Boolean {
        val view = getView()
        // False when the view is gone, its state is already saved, or it is made again for a turn
        // of the device (its isFirstLaunch): no new launch.
        return view != null && !view.isStateSaved() && !view.isFirstLaunch()
    }

    // Compares the system's primary locale language with Russian
    private fun isRussianLanguage(): Boolean {
        // Reads the device-wide configuration, not the app's, so an in-app locale override does
        // not count; a null locale gives false.
        val locale = ConfigurationCompat.getLocales(Resources.getSystem().configuration).get(0)
        return locale?.language.equals(Locale("ru").language)
    }

    private fun sendCohortAnalytics() {
        val calendar = Calendar.getInstance()
        val dayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
        val weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR)
        val month = calendar.get(Calendar.MONTH)
        val year = calendar.get(Calendar.YEAR)
        analyticsInteractor.logPlayEvent(AnalyticsEvent2("cohort_day", dayOfYear.toString()))
        analyticsInteractor.logPlayEvent(AnalyticsEvent2("cohort_week", weekOfYear.toString()))
        // Calendar months are zero-based, so January is logged as 1.
        analyticsInteractor.logPlayEvent(AnalyticsEvent2("cohort_month", (month + 1).toString()))
        analyticsInteractor.logPlayEvent(AnalyticsEvent2("cohort_year", year.toString()))
        // Records the current time as the first-open property whenever the startup branch runs.
        analyticsInteractor.logProperty("first_app_open_in_ms", System.currentTimeMillis().toString())
    }

    private fun showRateDialog() {
        getView()?.promptRate()
    }

    private fun sendRemoteConfigAnalytics() {
        analyticsInteractor.logPlayEvent(AnalyticsEvent2("use_open_app_ads", remoteConfigInteractor.useOpenAppAds().toString()))
        analyticsInteractor.logPlayEvent(AnalyticsEvent2("use_native_ads", remoteConfigInteractor.useNativeAds().toString()))
        analyticsInteractor.logPlayEvent(AnalyticsEvent2("use_native_ads_position", remoteConfigInteractor.nativeAdsPosition().toString()))
        analyticsInteractor.logPlayEvent(AnalyticsEvent2("use_banner_on_stations_list", remoteConfigInteractor.useBannerOnStationsList().toString()))
        analyticsInteractor.logPlayEvent(AnalyticsEvent2("splash_screen_delay", remoteConfigInteractor.splashScreenDelay().toString()))
        analyticsInteractor.logPlayEvent(AnalyticsEvent2("subscribe_button_variant", remoteConfigInteractor.subscribeButtonVariant()))
        analyticsInteractor.logPlayEvent(AnalyticsEvent2("theme", settingsInteractor.getTheme().themeNameFromInt()))
        analyticsInteractor.logPlayEvent(AnalyticsEvent2("use_premium_stations", settingsInteractor.isPremiumStationsEnabled().toString()))
    }

    private fun syncRemoteSettings() {
        settingsInteractor.applySettings(remoteConfigInteractor.getSettings())
    }

    private fun showStartDialog(activity: Activity) {
        // A null dialog means nothing is shown.
        featureStartAppInteractor
            .createPromoDialog(activity, activity.resources)
            ?.also { getView()?.showFragmentDialog(it) }
    }

    override fun completeUpdate() {
        // Does nothing when no in-app update interactor was supplied or the view has no lifecycle.
        inAppUpdateInteractor?.also { interactor ->
            getLifecycle()?.coroutineScope?.launch {
                interactor.completeUpdate()
            }
        }
    }
}
