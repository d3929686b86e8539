/*
 * Presents a list of streamed stations and handles taps on them, driven by lifecycle callbacks.
 * onStart subscribes to connectivity to show or hide an internet error, subscribes to station
 * updates, and shows the current list at once; onStop closes the per-station view models and
 * clears both subscriptions. Each list build wraps every source in one of three view-model kinds
 * and inserts section titles around locked stations. The rows share one featureEnabled value,
 * which onResume refreshes from the subscription check. A tap either opens a rewarded-video dialog
 * or starts the player, and other actions toggle a favourite or restart or record a station.
 */
package solnoto.fm.ui.stations.stream

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.annotation.CallSuper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.stats.StatisticsReporter
import app.stream2.ExtendedViewModel
import app.stream2.FreeStationBrowser
import app.stream2.LockedStationBrowser
import app.stream2.PlayerItemViewModel
import closeables.DisposableQueue
import com.onesignal.OneSignal
import currentstations.SetCurrentStreamStationsUseCase
import app.action.IntervalBottomSheet
import app.action.IntervalDialogFragment
import io.reactivex.disposables.CompositeDisposable
import errors.ErrorReporter
import analytics.AnalyticsEvent
import extensions.addTo
import favoritestations.FavoriteStateProvider
import favoritestations.FavoriteToggler
import app.logging.Logger
import navigation.ActivityNavigator
import app.playback3.GetStreamStationsUseCase
import app.playback3.PlayerApi
import premium.StationPayStatus
import problems.ProblemsInteractor
import state.StateUtils
import remoteconfig.RemoteConfigInteractor
import app.scheduler.HandlerSchedulers
import screen.isPhoneLandscapeContext
import settings.SettingsInteractor
import items.Station2
import solnoto.api.entity.station.stream.StreamStation
import stream.StreamSource
import subscription.CheckSubscriptionUseCase
import solnoto.fm.R
import solnoto.fm.ui.BasePresenter
import solnoto.fm.ui.player.PlayerActivity
import solnoto.fm.ui.rewarded.RewardedVideoDialog

open class StreamStationBasePresenter<V : StreamStationsView2> constructor(
  view: V,
  private val streamStationInteractor: PlayerApi?,
  private val context: Context,
  private val problemsInteractor: ProblemsInteractor,
  private val analyticsInteractor: StatisticsReporter,
  private val settingsInteractor: SettingsInteractor,
  private val getStationFavoriteStateUseCase: FavoriteStateProvider,
  private val changeStationFavoriteStateUseCase: FavoriteToggler,
  streamStationsUseCase: GetStreamStationsUseCase,
  private val setCurrentStreamStationsUseCase: SetCurrentStreamStationsUseCase,
  private val remoteConfigInteractor: RemoteConfigInteractor,
  private val checkSubscriptionUseCase: CheckSubscriptionUseCase,
) : BasePresenter<V>(view), StationsPresenter {

  /**
   * Obtained once at construction. The same object feeds the live subscription and the one-time
   * snapshot in onStart, and is handed on when a station is played.
   */
  private val streamStations = streamStationsUseCase()
  private val disposables = CompositeDisposable()
  /**
   * Holds every station view model opened by buildStationList until onStop closes them.
   */
  private val disposableQueue = DisposableQueue()
  /**
   * Starts true and is passed by reference to every locked and promoted view model, so an update
   * in onResume reaches all rows already shown.
   */
  private val featureEnabled = MutableLiveData(true)

  init {
    attachObserver()
  }

  /**
   * Any remote status other than the free status value counts as not free, including a value this
   * code does not know.
   */
  private fun isNotFreeStatus(): Boolean {
    return remoteConfigInteractor.getPayedStationStatus() != StationPayStatus.PAYED_STATION_STATUS_FREE.getStatus()
  }

  /**
   * All three conditions must hold: the station is paid, the "use_feature" check fails, and the
   * remote status is not free. A paid station with the feature enabled goes straight to the
   * player.
   */
  private fun isPaywallRequired(stationBrowser: ExtendedViewModel): Boolean {
    return stationBrowser.isPayed() &&
      !checkSubscriptionUseCase.isFeatureEnabled("use_feature") &&
      isNotFreeStatus()
  }

  /**
   * Walks the sources in order and picks a view model from two flags. Available and not promoted
   * gives a locked row, available and promoted gives a player row, and anything unavailable gives
   * a free row. Each view model is registered for closing and opened before it is added. Example
   * in portrait: locked, locked, free yields premium title, locked, locked, favourite title, free.
   * In phone landscape no titles are added.
   */
  private fun buildStationList(eventSets: List<StreamSource<StreamStation>>): MutableList<Station2> {
    val stationList = mutableListOf<Station2>()
    var lastStationBrowser: FreeStationBrowser? = null
    for (eventSet in eventSets) {
      // Favourite state is observed by the source's subtitle.
      val favoriteState = getStationFavoriteStateUseCase.observeFavorite(eventSet.getSource().getSubtitle())
      val stationBrowser = when {
        eventSet.getSource().isAvailable && !eventSet.getSource().isPromoted() ->
          LockedStationBrowser(eventSet, favoriteState, featureEnabled)
        eventSet.getSource().isAvailable && eventSet.getSource().isPromoted() ->
          PlayerItemViewModel(eventSet, favoriteState, featureEnabled)
        else ->
          FreeStationBrowser(eventSet, favoriteState)
      }
      disposableQueue.add(stationBrowser)
      stationBrowser.open()
      // Titles go before a leading block of locked stations and where that block ends
      if (lastStationBrowser == null &&
        stationBrowser is LockedStationBrowser &&
        !context.isPhoneLandscapeContext()
      ) {
        stationList.add(
          StationName(context.getString(R.string.txt_title_favorite_prem_stations))
        )
      } else if (lastStationBrowser is LockedStationBrowser &&
        (stationBrowser !is LockedStationBrowser) &&
        !context.isPhoneLandscapeContext()
      ) {
        stationList.add(
          StationName(context.getString(R.string.txt_title_favorite_stations))
        )
      }
      stationList.add(stationBrowser)
      lastStationBrowser = stationBrowser
    }
    return stationList
  }

  /**
   * Targets this station's id with both the auto-play and the enter-with-ads extras set to true.
   */
  private fun buildPlayerIntent(stationBrowser: ExtendedViewModel): Intent {
    return PlayerActivity.createIntent(context, stationBrowser.getStationId(), 1).apply {
      putExtra("KEY_EXTRA_AUTO_PLAY_ENABLED", true)
      putExtra("KEY_EXTRA_ENTER_WITH_ADS", true)
    }
  }

  /**
   * Records the click three ways: a logged assertion, a crash key holding the last clicked id, and
   * an analytics event with the alias and the paid flag as a string.
   */
  private fun logStationClick(stationBrowser: ExtendedViewModel) {
    Logger.assertion(
      "StreamStationsPresenter.onStationClicked",
      "Click stream station: ${stationBrowser.getStationId()}"
    )

    Logger.setCrashKey("last_click_station", "stream ${stationBrowser.getStationId()}")

    val event = AnalyticsEvent("play_online_station")
      .withParam("station_alias", stationBrowser.getStationAlias())
      .withParam("station_premium", stationBrowser.isPayed().toString())

    analyticsInteractor.logRecord(event)
  }

  /**
   * Increments a per-alias counter kept in settings and publishes the new total as an analytics
   * property and as a push user tag. For example, a stored 4 becomes 5 under
   * "often_listen_<alias>".
   */
  private fun countStationListen(stationBrowser: ExtendedViewModel) {
    val storedTimes = settingsInteractor.getListenCount(stationBrowser.getStationAlias())
    val times = storedTimes + 1
    settingsInteractor.setListenCount(stationBrowser.getStationAlias(), times)
    analyticsInteractor.logProperty("often_listen_" + stationBrowser.getStationAlias(), times.toString())
    OneSignal.User.addTag("often_listen_" + stationBrowser.getStationAlias(), times.toString())
  }

  /**
   * Receives the inverted connectivity flag from onStart. True means offline and shows the
   * internet error, and false hides it. If the view is gone, nothing happens.
   */
  private fun handleSubscriptionState(presenter: StreamStationBasePresenter<*>, b: Boolean) {
    val view = presenter.getView()
    if (b) {
      view?.showInternetError()
    } else {
      view?.hideInternetError()
    }
  }

  /**
   * Runs for every emission from the station stream. It builds a full new list and routes it
   * through showStations, so subclass overrides see it too.
   */
  private fun handleEventSets(presenter: StreamStationBasePresenter<*>, eventSets: List<StreamSource<StreamStation>>) {
    val stationList = presenter.buildStationList(eventSets)
    presenter.showStations(stationList)
  }

  private fun handleError(e: Throwable) {
    ErrorReporter.reportError(e)
  }

  /**
   * Shows an ad on the current activity; when there is no current activity, nothing is shown.
   */
  private fun showAd() {
    val app = ActivityNavigator.getApp(context)
    app.getActivityCallbacks().getCurrentActivity()?.let { app.getAdManager().show(it) }
  }

  /**
   * Either remote flag hides the button, so both must be off for it to be visible.
   */
  override fun getMoreButtonVisibility(): Int {
    return if (remoteConfigInteractor.isStationsHeaderDisabled() || remoteConfigInteractor.isStationsHeaderHidden()) {
      View.GONE
    } else {
      View.VISIBLE
    }
  }

  private fun openPlayer(intent: Intent) {
    getView()?.startActivity(intent)
  }

  fun getAnalyticsInteractor(): StatisticsReporter {
    return analyticsInteractor
  }

  /**
   * The single path by which lists reach the view; an override that skips super leaves the view
   * without the list.
   */
  @CallSuper
  open fun showStations(stationList: MutableList<Station2>) {
    getView()?.showStations(stationList)
  }

  @CallSuper
  override fun onResume(owner: LifecycleOwner) {
    // Re-read on each resume, so a change in the subscription check reaches every row that shares
    // this value.
    featureEnabled.value = checkSubscriptionUseCase.isFeatureEnabled("use_feature")
  }

  @CallSuper
  override fun onStart(owner: LifecycleOwner) {
    // The map inverts the flag, so connected true arrives as false and hides the error.
    problemsInteractor.connectivity()
      .map { connected -> !connected }
      .observeOn(HandlerSchedulers.main())
      .subscribe {
        this.handleSubscriptionState(
          this,
          it
        )
      }
      .addTo(disposables)

    // Later station updates rebuild the whole list. Errors are only reported and do not end the
    // screen.
    // Loaded lists arrive on a background thread; the list is shown on the main thread.
    streamStations.all()
      .observeOn(HandlerSchedulers.main())
      .subscribe({ this.handleEventSets(this, it) }, { this.handleError(it) })
      .addTo(disposables)

    // A synchronous snapshot shows the list without waiting for the stream; later emissions
    // replace it.
    val stationList = streamStations.toList()
    showStations(buildStationList(stationList))
  }

  @CallSuper
  override fun onStop(owner: LifecycleOwner) {
    // Closes the view models first, then cancels the subscriptions; a later onStart rebuilds
    // everything.
    disposableQueue.closeAll()
    disposables.clear()
  }

  /**
   * The click is logged on both paths. On the play path, the listen count is bumped and the
   * current station list is set before the player opens.
   */
  override fun loadBrowser(stationBrowser: ExtendedViewModel) {
    logStationClick(stationBrowser)
    if (isPaywallRequired(stationBrowser)) {
      getView()?.showDialog(
        RewardedVideoDialog.newInstance(stationBrowser.getStationId(), null)
      )
    } else {
      countStationListen(stationBrowser)
      setCurrentStreamStationsUseCase.execute(streamStations)
      openPlayer(buildPlayerIntent(stationBrowser))
    }
  }

  override fun refreshBrowser(stationBrowser: ExtendedViewModel) {
    // The state the tap asks for, the opposite of the one isLoading() gives; a missing value counts
    // as not a favourite.
    val isFavorite = !(stationBrowser.isLoading().value ?: false)
    changeStationFavoriteStateUseCase.setFavorite(stationBrowser.getStationAlias(), isFavorite)

    // An ad is shown only when a favourite is removed, the session count is above two and the
    // remote flag is on. For example, a count of 3 qualifies and a count of 2 does not.
    if (settingsInteractor.getSessionCount() > 2 && remoteConfigInteractor.isFavoriteAdEnabled() && !isFavorite) {
      showAd()
    }
  }

  override fun removeBrowser(stationBrowser: ExtendedViewModel) {
    val state = stationBrowser.getQuality().get()!!.getState()
    // Playback is restarted when flag 258 is set without 262402, or when flag 8 is set; otherwise,
    // unless flag 1 is set, a record event is logged. Both branches read the same quality state,
    // which must be non-null here.
    if ((StateUtils.hasFlag(state, 258) && !StateUtils.hasFlag(state, 262402)) ||
      StateUtils.hasFlag(state, 8)
    ) {
      // If the player interface is absent, neither the restart nor the fallback listener below
      // takes place.
      streamStationInteractor?.startStation(stationBrowser.getStationId())
    } else if (!StateUtils.hasFlag(state, 1)) {
      val event = AnalyticsEvent("record_station", "online").withParam("refresh", StateUtils.toLabel(state))
      analyticsInteractor.logRecord(event)
      // The fallback listener is set from the manager's station list for this id. It is skipped
      // when the interactor or its manager is absent.
      streamStationInteractor?.getManager()?.let { manager ->
        manager.setFallbackListener(manager.getStationList(stationBrowser.getStationId())!!)
      }
      // The same interval picker appears as a bottom sheet in phone landscape and as a dialog
      // otherwise.
      if (context.isPhoneLandscapeContext()) {
        getView()?.showDialog(IntervalBottomSheet())
      } else {
        getView()?.showDialog(IntervalDialogFragment())
      }
    }
  }
}
