/*
 * Runs a paged onboarding flow: genres, then artists, then a page with no actions, then
 * subscriptions, on top of the shared subscription view model. On creation it loads genres and
 * artists off the main thread, then tracks the current step and counts in-place toggles. Leaving
 * the artist page sends both selections to get favorite stations, saves them and emits the finish
 * event. Titles, action visibility and whether an action is required all depend on the step.
 * setPageCount must be called before onNextClicked, because while pageCount is 0 every step counts
 * as near the last page.
 */
package solnoto.fm.ui.onboarding

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import subscription.SubscriptionInteractor
import app.scheduler.HandlerSchedulers
import analytics.AnalyticsEvent
import analytics.StatsEvent
import favorites.FavoriteStationsInteractor as OnBoardingInteractor
import onboarding.ArtistSelection
import onboarding.GenreSelection
import io.reactivex.schedulers.Schedulers as RxSchedulers
import app.logging.Logger
import app.stats.StatisticsReporter
import remoteconfig.RemoteConfigInteractor
import solnoto.api.dto.onboarding.OnBoardingFavoriteStationsResponseDto
import solnoto.api.dto.onboarding.OnBoardingResponseDto
import solnoto.fm.R
import solnoto.fm.ui.subscription.SubscriptionItem
import solnoto.fm.ui.subscription.SubscriptionViewModel
import event.Event

class OnboardingViewModel(
    private val onBoardingInteractor: OnBoardingInteractor,
    subscriptionInteractor: SubscriptionInteractor,
    remoteConfigInteractor: RemoteConfigInteractor,
    private val analyticsInteractor: StatisticsReporter
) : SubscriptionViewModel(subscriptionInteractor, remoteConfigInteractor) {

    /**
     * Items are changed in place by onGenreToggled, and the list is not emitted again.
     */
    private val mutableGenres = MutableLiveData<List<OnboardingHeaderState>>()
    val genres: LiveData<List<OnboardingHeaderState>> = mutableGenres

    private val mutableArtists = MutableLiveData<List<SelectableArtist>>()
    val artists: LiveData<List<SelectableArtist>> = mutableArtists

    /**
     * Holds the position of the last toggled genre so the list can redraw just that item.
     */
    private val mutableGenreClicks = MutableLiveData<Event<Int>>()
    val genreClicks: LiveData<Event<Int>> = mutableGenreClicks

    private val mutableArtistClicks = MutableLiveData<Event<Int>>()
    val artistClicks: LiveData<Event<Int>> = mutableArtistClicks

    private val mutableStep = MutableLiveData<Int>()
    val step: LiveData<Int>
        get() = mutableStep

    private val mutableFinishEvent = MutableLiveData<Event<Any>>()
    val finishEvent: LiveData<Event<Any>> = mutableFinishEvent

    /**
     * Stays 0 until setPageCount runs.
     */
    private var pageCount = 0

    /**
     * Starts on step 0 and logs the genre page. Data is fetched on the io scheduler and applied on
     * the main one.
     */
    init {
        mutableStep.value = 0
        trackPage(0)
        addDisposable(
            onBoardingInteractor
                .getOnBoardingData()
                .subscribeOn(RxSchedulers.io())
                .observeOn(HandlerSchedulers.main())
                .subscribe(this::applyOnBoardingData, this::logGenresError)
        )
    }

    private fun logGenresError(e: Throwable) {
        Logger.error(
            "onboarding",
            "ошибка при получении списков жанров и артистов: ${e.localizedMessage}",
        )
    }

    private fun saveFavoriteStations(favoriteStationIds: IntArray) {
        onBoardingInteractor.setFavoriteStations(favoriteStationIds.asList())
    }

    @StringRes
    private fun getStepTitleRes(selectedCount: Int?): Int {
        // For example, null or 0 gives "select any", 1 or 2 gives "select more", and 3 or more
        // gives the normal title.
        return when (selectedCount) {
            null, 0 -> R.string.onboarding_select_any_fragment_title
            in (1..2) -> R.string.onboarding_select_more_fragment_title
            else -> R.string.onboarding_title
        }
    }


    /**
     * onNextClicked moves the step before this check runs, so a page of 1 with a step of 2 means
     * the user has just advanced past the artist page.
     */
    private fun isSubmitStep(page: Int): Boolean {
        return page == 1 && mutableStep.value == 2
    }

    private fun isNearLastPage(page: Int): Boolean {
        // With pageCount 4, this is true for pages 3 and higher.
        return page >= pageCount - 1
    }

    private fun isFirstPage(page: Int): Boolean {
        return page == 0
    }

    private fun isLastPage(page: Int): Boolean {
        return page == pageCount - 1
    }

    /**
     * Page 2 never shows actions. Page 3 shows them only when the subscribe button is enabled.
     */
    private fun isNavigable(page: Int?): Boolean {
        return when (page) {
            2 -> false
            3 -> isSubscribeButtonEnabled()
            else -> true
        }
    }

    private fun trackKillExit() {
        analyticsInteractor.logRecord(
            AnalyticsEvent("tutorial_exit")
                .withParam("type_exit", "kill")
        )
    }

    private fun trackPage(page: Int) {
        // Page 2 has no analytics event.
        val event = when (page) {
            0 -> AnalyticsEvent("tutorial_genres")
            1 -> AnalyticsEvent("tutorial_artists")
            3 -> AnalyticsEvent("tutorial_subscriptions")
            else -> null
        }
        if (event != null) {
            analyticsInteractor.logRecord(event)
        }
    }

    private fun trackSelectedArtists(selectedArtists: List<ArtistSelection>) {
        analyticsInteractor.logStatsEvent(
            StatsEvent("artists", selectedArtists.map { it.id }.toTypedArray())
        )
    }

    private fun trackSelectedGenres(selectedGenres: List<GenreSelection>) {
        analyticsInteractor.logStatsEvent(
            StatsEvent("genres", selectedGenres.map { it.name }.toTypedArray())
        )
    }

    private fun advanceAfterSave() {
        if (isRemoteFeatureEnabled()) {
            emitRefreshEvent()
        } else {
            emitDismissEvent()
        }
    }

    private fun saveFavorites() {
        // Both lists must already be loaded, otherwise !! throws. Only items the user toggled on
        // are kept.
        val genres = genres.value!!.filter { it.isSelected }.map { GenreSelection(it.name) }
        trackSelectedGenres(genres)

        val artists = artists.value!!.filter { it.isActivated }
            .map { ArtistSelection(it.id, it.name) }
        trackSelectedArtists(artists)

        // The stations result is handled on the io scheduler and stored through the interactor.
        val disposable = onBoardingInteractor
            .requestFavoriteStations(genres, artists)
            .observeOn(RxSchedulers.io())
            .subscribe(this::saveStationsResult, this::logFavoritesError)

        // Finishes at once, without waiting for the request.
        mutableFinishEvent.value = emptyEvent()

        addDisposable(disposable)
    }

    private fun saveStationsResult(result: OnBoardingFavoriteStationsResponseDto) {
        saveFavoriteStations(result.stations)
    }

    private fun logFavoritesError(e: Throwable) {
        Logger.error(
            "onboarding",
            "ошибка при получении списка избранных: ${e.localizedMessage}",
        )
    }

    private fun applyOnBoardingData(data: OnBoardingResponseDto) {
        mutableGenres.value = data.genres.map(::OnboardingHeaderState)
        mutableArtists.value = data.artists.map { it.toItem() }
    }

    @StringRes
    override fun getTitleResId(): Int {
        return when (mutableStep.value) {
            null -> R.string.onboarding_select_any_fragment_title
            0 -> getStepTitleRes(genres.value?.count { it.isSelected })
            1 -> getStepTitleRes(artists.value?.count { it.isActivated })
            3 -> countActiveTitleResId()
            else -> R.string.onboarding_title
        }
    }

    override fun needsSubscribeAction(): Boolean {
        // True only on steps 0 and 1. A null step gives false.
        return step.value?.let { it < 2 } ?: false
    }

    override fun isActionRequired(): Boolean {
        return when (mutableStep.value) {
            null -> false
            // At least 3 choices are needed: 2 selected gives false, 3 gives true.
            0 -> genres.value?.count { it.isSelected }?.let { it > 2 } ?: false
            1 -> artists.value?.count { it.isActivated }?.let { it > 2 } ?: false
            3 -> hasActiveSubscriptions()
            else -> true
        }
    }

    override fun shouldShowActions(): Boolean {
        return isNavigable(mutableStep.value)
    }

    fun setPageCount(pageCount: Int) {
        this.pageCount = pageCount
    }

    override fun selectSubscription(subscription: SubscriptionItem) {
        analyticsInteractor.logRecord(
            AnalyticsEvent("subscribe", "tutorial")
                .withParam("subscription", subscription.skuId)
        )
    }

    override fun onCloseClicked() {
        analyticsInteractor.logRecord(
            AnalyticsEvent("tutorial_exit")
                .withParam("type_exit", "cross")
        )
        emitDismissEvent()
    }

    /**
     * With pageCount 4, step 1 moves to 2 and saves favorites. Step 2 moves to 3. Step 3 stays
     * where it is and calls advanceAfterSave.
     */
    fun onNextClicked() {
        mutableStep.value?.let { currentStep ->
            if (!isLastPage(currentStep)) {
                val step = currentStep + 1
                mutableStep.value = step
                trackPage(step)
            }
            if (isSubmitStep(currentStep)) {
                saveFavorites()
            } else if (isNearLastPage(currentStep)) {
                advanceAfterSave()
            }
        }

        emitSubscriptionsUpdated()
    }

    /**
     * On the first page, isSubmitStep(0) is false, so a back event is always emitted there.
     */
    fun onBackClicked() {
        mutableStep.value?.let { currentStep ->
            if (isFirstPage(currentStep)) {
                if (!isSubmitStep(currentStep)) {
                    emitBackEvent()
                }
            } else {
                // With pageCount 4, going back from step 3 lands on step 1 and skips page 2. Going
                // back from step 2 lands on step 1.
                val step = if (isNearLastPage(currentStep)) {
                    currentStep - 2
                } else {
                    currentStep - 1
                }
                mutableStep.value = step
                trackPage(step)
            }
        }

        emitSubscriptionsUpdated()
    }

    /**
     * The position must be within the artist list. The flag is flipped in place, then the position
     * is published so the view can redraw that item.
     */
    fun onArtistToggled(position: Int) {
        mutableArtists.value?.run {
            this[position].isActivated = !this[position].isActivated
        }
        mutableArtistClicks.value = Event(position)
        emitSubscriptionsUpdated()
    }

    fun onGenreToggled(position: Int) {
        mutableGenres.value?.run {
            this[position].isSelected = !this[position].isSelected
        }
        mutableGenreClicks.value = Event(position)
        emitSubscriptionsUpdated()
    }

    /**
     * Clearing the view model is logged as a "kill" exit before the base class cleans up.
     */
    override fun onCleared() {
        trackKillExit()
        super.onCleared()
    }
}
