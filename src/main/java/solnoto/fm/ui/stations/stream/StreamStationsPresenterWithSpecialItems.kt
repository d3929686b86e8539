/*
 * Extends the base stream stations presenter so the station list carries at most one extra item: a
 * greeting card banner, a step card driven by `appRateInteractor`, or a station suggestion card.
 * The step shown is kept in `currentStep` and pushed through `stepLiveData`, which the inserted
 * `StepPlanState` item shares, so answers update that card without rebuilding the list. Clicks and
 * dismissals on these items go back to the view through `showItemAt`, using the same fixed
 * position at which each item was inserted.
 */
package solnoto.fm.ui.stations.stream

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.coroutineScope
import player.PlayerControls
import favoritestations.FavoriteStateProvider
import favoritestations.FavoriteToggler
import subscription.CheckSubscriptionUseCase
import plan.PlanActionHandler
import plan.PlanDetails
import plan.PlanState
import plan.PlanStep
import plan.StepPlanDetails
import plan.StepPlanState
import chat4.ChatView
import analytics.AnalyticsEvent
import config.DataProvider
import config.RemoteConfigProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import problems.ProblemsInteractor
import items.Station2
import app.logging.Logger
import app.stats.StatisticsReporter
import remoteconfig.RemoteConfigInteractor
import settings.SettingsInteractor
import app.playback3.GetStreamStationsUseCase
import app.playback3.PlayerApi
import app.suggest.SuggestStationDialogFragment
import app.suggest.SuggestStationItem
import app.suggest.SuggestStationPresenter
import app.suggest.SuggestStationViewModel
import currentstations.SetCurrentStreamStationsUseCase
import solnoto.fm.ui.greetingcards.GreetingCardItem
import solnoto.fm.ui.greetingcards.GreetingCardsListener
import event.EventObserver

class StreamStationsPresenterWithSpecialItems(
    view: StreamStationsView,
    interactor: PlayerApi?,
    context: Context,
    problemsInteractor: ProblemsInteractor,
    analyticsInteractor: StatisticsReporter,
    settingsInteractor: SettingsInteractor,
    getStationFavoriteStateUseCase: FavoriteStateProvider,
    changeStationFavoriteStateUseCase: FavoriteToggler,
    getStreamStationsUseCase: GetStreamStationsUseCase,
    setCurrentStreamStationsUseCase: SetCurrentStreamStationsUseCase,
    remoteConfigInteractor: RemoteConfigInteractor,
    checkSubscriptionUseCase: CheckSubscriptionUseCase,
    private val appRateInteractor: PlayerControls?,
    private val suggestStationInteractor: ChatView?,
    private val checkNeedShowNativeBannerUseCase: RemoteConfigProvider,
    private val doNotShowNativeBannerUseCase: DataProvider
) : StreamStationBasePresenter<StreamStationsView>(
    view,
    interactor,
    context,
    problemsInteractor,
    analyticsInteractor,
    settingsInteractor,
    getStationFavoriteStateUseCase,
    changeStationFavoriteStateUseCase,
    getStreamStationsUseCase,
    setCurrentStreamStationsUseCase,
    remoteConfigInteractor,
    checkSubscriptionUseCase
), StationsPresenter, PlanActionHandler, SuggestStationPresenter, GreetingCardsListener {


    /**
     * Read once at construction, so a later settings change does not move the item positions
     * below.
     */
    private val isPremiumUser = settingsInteractor.isPremiumStationsEnabled()

    /**
     * Null when there is no `appRateInteractor` or it has no current track; in that case no step
     * card is inserted.
     */
    private var currentStep: PlanStep? = appRateInteractor?.currentTrack

    /**
     * This same instance is passed to every inserted `StepPlanState`, so a later `showStep`
     * reaches the card already in the list.
     */
    private val stepLiveData = MutableLiveData<PlanDetails>(StepPlanDetails(currentStep, false))

    private var appRateItemPosition = if (isPremiumUser) 11 else 6
    /**
     * The remote limit from `suggestStationInteractor` wins when present; otherwise the suggestion
     * uses the same 11 or 6 as the other items.
     */
    private var suggestItemPosition = suggestStationInteractor?.getRemoteLimit() ?: if (isPremiumUser) 11 else 6
    private var greetingCardPosition = if (isPremiumUser) 11 else 6

    /**
     * Order matters: the old step's action runs first, then `skip` advances the interactor, and
     * only then is `currentTrack` re-read. A next step is shown animated; when none remains, the
     * card's position is handed to the view.
     */
    private fun handleStepAnswer(isPositiveButton: Boolean) {
        handleStepAction(currentStep, isPositiveButton)
        appRateInteractor?.skip(isPositiveButton)
        currentStep = appRateInteractor?.currentTrack

        val step = currentStep
        if (step != null) {
            showStep(step, true)
        } else {
            showAppRateItem()
        }
    }

    private fun showAppRateItem() {
        getView()?.showItemAt(appRateItemPosition, PlanState::class.java)
    }

    /**
     * Action 1 with a positive answer opens the alert dialog with the track title and artist.
     * Action 2 with a positive answer opens the feedback form and stops. Any non-zero action
     * answered negatively pauses. Action 0 triggers nothing here on either answer.
     */
    private fun handleStepAction(step: PlanStep?, isPositiveAnswerSelected: Boolean) {
        if (step != null) {
            val action = step.action
            if (isPositiveAnswerSelected) {
                if (action == 1) {
                    val message = appRateInteractor?.trackTitle.orEmpty()
                    val consumer = appRateInteractor?.trackArtist.orEmpty()
                    showChatAlertDialog(message, consumer)
                    showAppRateItem()
                } else if (action == 2) {
                    openFeedbackForm()
                    appRateInteractor?.stop()
                    showAppRateItem()
                }
            } else if (action != 0) {
                appRateInteractor?.pause()
                showAppRateItem()
            }
        }
    }

    /**
     * The view model is scoped to the activity, so the suggestion dialog and this presenter see
     * the same `searchResult`; each result is sent on through `suggestStation`.
     */
    private fun observeSuggestMessages() {
        val activity = getView()?.getActivity()
        if (activity != null) {
            ViewModelProvider(activity).get(SuggestStationViewModel::class.java).searchResult
                .observe(activity, EventObserver { message -> suggestStation(message) })
        }
    }

    private fun showStep(state: PlanStep, animate: Boolean) {
        // Assigning `value` on `LiveData` must happen on the main thread.
        stepLiveData.value = StepPlanDetails(state, animate)
    }

    /**
     * Re-emits the current step without animation, for example when the card is rebound.
     */
    fun restoreCurrentStep() {
        val step = currentStep
        if (step != null) {
            showStep(step, false)
        } else {
            Logger.error("appRatePresenter", "Current Step is Null")
        }
    }

    override fun onCardClick() {
        getAnalyticsInteractor().logRecord(AnalyticsEvent("click_create_card_in_banner", "native_banner"))
        getView()?.hideNativeBanner()
    }

    override fun showStations(stationList: MutableList<Station2>) {
        // If there is no lifecycle or scope, or no station is loaded yet (the start's empty
        // snapshot), no special item is added.
        val scope = getLifecycle()?.coroutineScope
        if (scope == null || stationList.isEmpty()) {
            super.showStations(stationList)
            return
        }
        scope.launch {
            // The settings are read off the main thread; the list is changed and handed to the
            // view on it, once it holds its special item.
            val needShowBanner = withContext(Dispatchers.IO) { checkNeedShowNativeBannerUseCase.needShowNativeBanner() }
            // At most one special item is inserted: native banner first, then app rate step, then suggestion
            val showRateItem = !needShowBanner && appRateInteractor?.currentTrack != null
            val showSuggest = suggestStationInteractor?.isFeatureEnabled() ?: false
            if (needShowBanner) {
                getAnalyticsInteractor().logRecord(AnalyticsEvent("show_native_info_banner"))
                // `add` at an index shifts later stations down by one and requires the list to
                // hold at least that many entries. With a size of 6 and a non-premium position of
                // 6, the item is appended at the end.
                stationList.add(greetingCardPosition, GreetingCardItem())
            } else if (showRateItem) {
                stationList.add(appRateItemPosition, StepPlanState(stepLiveData))
            } else if (showSuggest) {
                stationList.add(suggestItemPosition, SuggestStationItem())
            }
            // The view gets the list only after the coroutine resumes; if the lifecycle is
            // destroyed first, the scope is cancelled and nothing is shown.
            super.showStations(stationList)
        }
    }

    override fun onPeriodClick() {
        // A period click counts as the positive answer to the current step, and a price click
        // counts as the negative one.
        handleStepAnswer(true)
    }

    override fun onPriceClick() {
        handleStepAnswer(false)
    }

    /**
     * Called directly when the user dismisses the card, and also as the completion callback of
     * `sendMessage` in `suggestStation`.
     */
    override fun onItemDismiss() {
        getView()?.showItemAt(suggestItemPosition, SuggestStationItem::class.java)
        suggestStationInteractor?.setChatEnabled(false)
    }

    override fun onItemClick() {
        observeSuggestMessages()
        // Requires the view to be a `Fragment`; any other view type fails this cast.
        val childFragmentManager = (getView() as Fragment).childFragmentManager
        val previousDialogFragment = childFragmentManager.findFragmentByTag(SUGGEST_DIALOG_TAG)
        // A dialog left over under the same tag is removed first, so only the new one is shown
        // under `SUGGEST_DIALOG_TAG`.
        if (previousDialogFragment != null) {
            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.remove(previousDialogFragment)
            fragmentTransaction.commit()
        }
        SuggestStationDialogFragment.newInstance().show(childFragmentManager, SUGGEST_DIALOG_TAG)
    }

    fun suggestStation(text: String) {
        // The user's text follows a fixed hashtag prefix and a space, so "Jazz" becomes the
        // prefix, a space, then "Jazz".
        val message = "#предлагаю_станцию $text"
        suggestStationInteractor?.sendMessage(message, this::onItemDismiss)
    }

    fun showChatAlertDialog(message: String, consumer: String) {
        val bundle = Bundle()
        // These two keys are what the view's alert dialog reads from the bundle.
        bundle.putString("extra_alert_dialog_message", message)
        bundle.putString("extra_consumer_for_reporting_if_message_was_sent", consumer)
        getView()?.showAlertDialog(bundle)
    }

    fun openFeedbackForm() {
        getView()?.showFeedbackForm()
    }

    /**
     * Stores the opt-out through `doNotShowNativeBanner` and then asks the view to update the
     * greeting card's position.
     */
    override fun onRetry() {
        getAnalyticsInteractor().logRecord(AnalyticsEvent("click_do_not_want_native_banner"))
        doNotShowNativeBannerUseCase.doNotShowNativeBanner()
        getView()?.showItemAt(greetingCardPosition, GreetingCardItem::class.java)
    }

    companion object {
        private const val SUGGEST_DIALOG_TAG = "suggest_dialog"
    }
}
