/*
 * Runs the settings screen: on construction it pushes the saved theme, auto-play and badge state
 * into the view and, when an update interactor exists, starts watching in-app update state. User
 * actions from SettingsActions log analytics events, save choices through settingsInteractor, and
 * open screens, dialogs or night mode through the view or AppCompatDelegate. Update states flow
 * through a nested collector that calls back into the presenter's view and progress helpers via
 * companion functions. Each onStart re-checks playback, auto-play availability and the quality
 * label, and onStop clears disposables.
 */
package solnoto.fm.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope

import bindings.themeNameFromBool

import io.reactivex.disposables.CompositeDisposable as DisposableContainer

import app.logging.Logger

import app.lifecycle.Cleaner

import app.player.PlayerControls as CardsSender

import app.playback2.PlaybackControl

import app.stats.StatisticsReporter

import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.model.InstallStatus

import inappupdate.InAppUpdateInteractor

import analytics.AnalyticsEvent
import analytics.AnalyticsEvent2 as AnalyticsProperty

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch

import quality.QualityDialog

import remoteconfig.RemoteConfigInteractor

import settings.SettingsInteractor

import errors.ErrorReporter

import fm.solnoto.core.data.in_app_update.AppUpdateState

import solnoto.fm.R
import solnoto.fm.ui.BasePresenter
import solnoto.fm.ui.about_app.AboutApplicationActivity
import solnoto.fm.ui.timer.TimerActivity

import android.util.Log

class SettingsPresenter(
    private val context: Context,
    settingsView: SettingsView,
    private val settingsInteractor: SettingsInteractor,
    private val analyticsInteractor: StatisticsReporter,
    private val closeAppUseCase: Cleaner,
    private val featureNotificationInteractor: PlaybackControl,
    private val remoteConfigInteractor: RemoteConfigInteractor,
    private val appUpdateInteractor: InAppUpdateInteractor?,
    private val pausePlaybackUseCase: CardsSender,
) : BasePresenter<SettingsView>(settingsView), SettingsActions, CoroutineScope {
    
    /**
     * Coroutines launched on this presenter as a scope run in job plus the main dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = scopeContext
    
    /**
     * Cleared on every onStop.
     */
    private val disposables = DisposableContainer()
    private var job: Job = Job()
    /**
     * Captures the job at construction, so assigning a new Job to job later would not change the
     * context this scope reports.
     */
    private val scopeContext = job + Dispatchers.Main
    
    /**
     * refreshAutoPlayState runs first, so a non-premium user's saved quality 2 is already lowered
     * to 1 before the view reads any setting.
     */
    init {
        refreshAutoPlayState()
        // The theme is stored as an Int where 1 means dark, matching the values setDarkTheme
        // saves.
        getView()?.setDarkThemeChecked(settingsInteractor.getTheme() == 1)
        getView()?.setAutoPlaySwitch(settingsInteractor.isAutoPlayEnabled())
        // The badge is only ever shown here, never hidden.
        if (remoteConfigInteractor.isNotificationBadgeEnabled()) {
            getView()?.showNotificationBadge()
        }
        appUpdateInteractor?.let { observeAppUpdates(it) }
        attachObserver()
    }
    
    /**
     * Collection runs on the view's lifecycle coroutine scope, so it ends when that lifecycle is
     * destroyed; if there is no lifecycle nothing is launched. An error from the flow is logged
     * and ends the collection.
     */
    private fun observeAppUpdates(inAppUpdateInteractor: InAppUpdateInteractor) {
        getLifecycle()?.coroutineScope?.launch(Dispatchers.Main) {
            inAppUpdateInteractor.observeState()
                .catch { e ->
                    Logger.error("MyTag", "Error when request app update ${e.localizedMessage}")
                }
                .collect (AppUpdateStateCollector(this@SettingsPresenter))
        }
    }
    
    /**
     * Maps each AppUpdateState to view calls: Available shows the progress and then the ready
     * state; NotAvailable shows and hides the progress and reports 100; InProgress forwards its
     * info as an InstallState and hides the progress; any other state is only logged.
     */
    private class AppUpdateStateCollector(private val presenter: SettingsPresenter) :
        FlowCollector<AppUpdateState> {
        override suspend fun emit(value: AppUpdateState) {
            onUpdateState(value)
        }
        
        private fun onUpdateState(appUpdateState: AppUpdateState) {
            when (appUpdateState) {
                is AppUpdateState.Available -> {
                    presenter.getView()?.showUpdateProgress()
                    presenter.getView()?.showUpdateReady()
                }
                is AppUpdateState.NotAvailable -> {
                    presenter.getView()?.showUpdateProgress()
                    presenter.getView()?.hideProgress()
                    reportDownloadProgress(presenter, 100L)
                }
                is AppUpdateState.InProgress -> {
                    reportInstallState(presenter, appUpdateState.info as InstallState)
                    presenter.getView()?.hideProgress()
                }
                else -> {
                    Log.i("MyTag", "getAppUpdates: not available ")
                }
            }
        }
    }
    
    /**
     * Maps 0, 1 and 2 to the low, mid and high labels; any other value gives null, which both
     * callers report as an error.
     */
    private fun qualityLabel(position: Int): String? {
        return when (position) {
            0 -> {
                context.getString(R.string.prefs_stream_quality_low)
            }
            1 -> {
                context.getString(R.string.prefs_stream_quality_mid)
            }
            2 -> {
                context.getString(R.string.prefs_stream_quality_high)
            }
            else -> {
               return null
            }
        }
    }
    
    /**
     * With an invalid saved value, the error is reported and the label on screen is left as it
     * was.
     */
    private fun showQuality() {
        val titleQuality = qualityLabel(settingsInteractor.streamingQuality())
        if (titleQuality == null) {
            ErrorReporter.report("Incorrect type of streaming quality")
            return
        }
        getView()?.setQualityText(titleQuality)
    }
    
    private fun reportProgress(progress:Long) {
        getView()?.setUpdateProgress(progress)
    }
    
    private fun handleInstallState(installState: InstallState){
        // Progress is computed only while downloading. The downloaded and total bytes are divided
        // as doubles and scaled to a percentage, so 30 of 120 bytes give 25.
        if( installState.installStatus() == InstallStatus.DOWNLOADING ) {
            reportProgress((installState.bytesDownloaded().toDouble() / installState.totalBytesToDownload() * 100).toLong())
        }
    }
    
    /**
     * Premium users get the auto-play control disabled; for others, a saved quality of 2 is
     * replaced by 1 and the control follows the remote config flag.
     */
    private fun refreshAutoPlayState() {
        if (settingsInteractor.hasPremium()) {
            getView()?.setAutoPlayEnabled(false)
        } else {
            if (settingsInteractor.streamingQuality() == 2) {
                setQuality(1)
            }
            getView()?.setAutoPlayEnabled(remoteConfigInteractor.isAutoPlayFeatureEnabled())
        }
    }
    
    /**
     * Logs the activation, redraws the view and starts the playback control's notification
     * feature.
     */
    override fun onRewardedPremiumActivated() {
        analyticsInteractor.logRecord(AnalyticsEvent("rewarded_premium_activate", "settings"))
        getView()?.refreshView()
        featureNotificationInteractor.start()
    }
    
    /**
     * Does nothing without a view; with no update interactor the menu is still hidden but no
     * update starts.
     */
    override fun requestAppUpdate(activityResultLauncher: ActivityResultLauncher<IntentSenderRequest>) {
        getView()?.let {
            it.hideUpdateMenu()
            appUpdateInteractor?.startUpdate(activityResultLauncher)
        }
    }
    
    /**
     * Saves the value as given, with no label update or range check, unlike setStreamingQuality.
     */
    fun setQuality(quality:Int){
        settingsInteractor.saveStreamingQuality(quality)
    }
    
    /**
     * The event is logged even when there is no view to start the activity.
     */
    override fun openTimer() {
        analyticsInteractor.logRecord(
            AnalyticsEvent(
                "timer",
                "settings"
            )
        )
        val intent = Intent(context, TimerActivity::class.java)
        getView()?.startActivity(intent)
    }
    
    /**
     * An out-of-range value such as 3 gets no label, so it is reported and neither shown nor
     * saved; valid values update the label before they are persisted.
     */
    override fun setStreamingQuality( quality: Int) {
        val titleQuality = qualityLabel(quality)
        if (titleQuality == null) {
            ErrorReporter.report("Incorrect type of streaming quality")
            return
        }
        getView()?.setQualityText(titleQuality)
        settingsInteractor.saveStreamingQuality(quality)
    }
    
    /**
     * The event records the requested state before the premium check; non-premium users have the
     * switch forced back off and nothing saved.
     */
    override fun setAutoPlay(isChecked: Boolean) {
        analyticsInteractor.logRecord(
            AnalyticsEvent("switch_auto_play").withParam(
                "answer", if (isChecked) "on" else "off"
            )
        )
        if (!settingsInteractor.hasPremium()) {
            getView()?.setAutoPlaySwitch(false)
            getView()?.refreshView()
            return
        }
        settingsInteractor.saveAutoPlay(isChecked)
    }
    
    override fun openAbout() {
        val intent = Intent(context, AboutApplicationActivity::class.java)
        getView()?.startActivity(intent)
    }
    
    /**
     * refreshAutoPlayState runs before showQuality so a quality lowered from 2 to 1 is shown with
     * the mid label at once.
     */
    override fun onStart(owner: LifecycleOwner) {
        if (featureNotificationInteractor.isPlaying()) {
            getView()?.showAppNotification()
            featureNotificationInteractor.start()
        } else {
            getView()?.hideNotification()
        }
        refreshAutoPlayState()
        showQuality()
    }
    
    override fun onStop(owner: LifecycleOwner) {
        disposables.clear()
    }
    
    /**
     * The dialog receives the currently saved quality under the "quality" argument key.
     */
    override fun showQualityDialog() {
        val qualityDialog = QualityDialog()
        val bundle = Bundle()
        bundle.putInt(
            "quality",
            settingsInteractor.streamingQuality()
        )
        qualityDialog.arguments = bundle
        getView()?.showDialog(qualityDialog)
    }
    
    /**
     * Dark saves 1 and switches night mode on, light saves 0 and switches it off, the same values
     * the constructor compares against.
     */
    override fun setDarkTheme(isChecked: Boolean) {
        analyticsInteractor.logPlayEvent(AnalyticsProperty("theme", themeNameFromBool(isChecked)))
        analyticsInteractor.logRecord(
            AnalyticsEvent(
                "switch_dark_theme"
            ).withParam(
                "answer", if (isChecked) "on" else "off"
            )
        )
        if (isChecked) {
            settingsInteractor.saveTheme(1)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else {
            settingsInteractor.saveTheme(0)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
    }
    
    /**
     * The view is stopped only in the callback, after closeThen has run its cleanup.
     */
    override fun closeApp() {
        closeAppUseCase.closeThen {
            dismissView(this)
        }
    }
    
    /**
     * Helpers take the presenter explicitly so the nested collector and the closeApp callback can
     * reach its view and progress handling.
     */
    companion object {
        private fun dismissView(view: SettingsPresenter) {
            view.getView()?.stop()
        }
        
        /**
         * Used with 100 when no update is available, which marks the progress as complete.
         */
        private fun reportDownloadProgress(view: SettingsPresenter, progress:Long) {
            view.reportProgress(progress)
        }
        
        private fun reportInstallState(view: SettingsPresenter, state: InstallState){
            view.handleInstallState(state)
        }
    }
}
