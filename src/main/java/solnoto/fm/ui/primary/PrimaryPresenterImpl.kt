package solnoto.fm.ui.primary

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.coroutineScope
import app.chat.NotificationSource
import app.playback3.GetStreamStationsUseCase
import app.promo.FeatureStartAppInteractor
import app.rewarded.RewardedInteractor
import app.scheduler.HandlerSchedulers
import app.stats.StatisticsReporter
import fm.solnoto.core.data.in_app_update.AppUpdateState
import inappupdate.InAppUpdateInteractor
import io.reactivex.disposables.Disposable
import logging.ErrorReporter
import player.PlayerControls
import premiumcontrol.PremiumController
import settings.SettingsInteractor

/**
 * The tabbed main screen's presenter: the chat tab's badge while the support chat has unread
 * messages (watched while the screen is in front), the settings tab's badge while an update of the
 * app is available, the app's start counted when the start opened the screen (not when a theme
 * change reopened it), and the rewarded-premium dialog on request.
 */
class PrimaryPresenterImpl(
    private val activity: AppCompatActivity,
    private val view: PrimaryView,
    private val chatInteractor: NotificationSource,
    stationsInteractor: GetStreamStationsUseCase,
    settingsInteractor: SettingsInteractor,
    rewardedInteractor: RewardedInteractor,
    premiumInteractor: PremiumController,
    private val appUpdateInteractor: InAppUpdateInteractor,
    rateAppInteractor: PlayerControls?,
    pushInteractor: NotificationSource,
    private val startupInteractor: FeatureStartAppInteractor,
    analyticsInteractor: StatisticsReporter
) : PrimaryPresenter {

    private var unreadCount: Disposable? = null

    override fun onViewCreated() {
        if (view.wasAppStarted() && !view.wasThemeChanged()) {
            startupInteractor.incrementStartCount()
        }
        activity.lifecycle.coroutineScope.launchWhenStarted {
            appUpdateInteractor.observeState().collect { state ->
                if (state is AppUpdateState.Available) {
                    view.showSettingsBadge()
                }
            }
        }
    }

    override fun onResume() {
        unreadCount = chatInteractor.getUnreadCount()
            .observeOn(HandlerSchedulers.main())
            .subscribe({ count -> if (count > 0) view.showChatBadge() else view.hideChatBadge() }, ErrorReporter::report)
    }

    override fun onPause() {
        unreadCount?.dispose()
        unreadCount = null
    }

    override fun onRewardedDialogRequested() {
        view.showRewardedDialog(false)
    }
}
