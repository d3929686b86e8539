package solnoto.fm.ui.player

import android.app.PendingIntent
import android.content.Intent
import android.content.IntentSender
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ObservableField
import androidx.lifecycle.LifecycleOwner
import au.PlayerState
import au.PlayerStateImpl
import au.Station2
import au.StationBrowserImpl
import app.analytics.AnalyticsTracker
import cf.PlayButtonIcon
import cf.PlayButtonIconBase
import cf.Track2
import ft.BrowserRegistry
import ge.GetStreamStationsUseCase
import ge.StationsInteractor
import hd.StateHolder
import hf.ErrorLogger
import hf.PendingIntentFlags
import ie.StationHolder
import je.LocalEventSet
import ju.PayedStationStatus
import ju.PlayerIntents
import ad.Logger
import ke.Resource
import ne.CheckSubscriptionUseCase
import de.ConfigProvider
import music.genre.RadioStation
import qs.LocalStation2
import tracking.AnalyticsEvent
import tracking.formatTrackTitle
import rs.StreamStation
import app.playback.StationController
import vv.BitMasks
import solnoto.fm.R
import solnoto.fm.ui.BasePresenter
import solnoto.fm.ui.recentlytracks.RecentlyTracksActivity
import solnoto.fm.ui.timer.TimerActivity
import solnoto.fm.util.ShareResultBroadcastReceiver
import solnoto.net.adtwister.AdAvailability
import zd.ProblemsInteractor
import zt.PlayerActions
import zt.PlayerView
import zt.ShowDisableAdsDialog

/**
 * Presenter for the player screen: keeps the station list in sync with the chosen source, mirrors
 * the active station and playback state into the view, and starts or pauses playback on user
 * actions.
 */
class PlayerPresenter(
        view: PlayerView,
        private val intent: Intent,
        private val playerInteractor: StationController,
        private val activity: AppCompatActivity,
        private val problemsInteractor: ProblemsInteractor,
        private val checkSubscriptionUseCase: CheckSubscriptionUseCase,
        private val analyticsInteractor: AnalyticsTracker,
        private val stationsInteractor: StationsInteractor,
        private val getStreamStationsUseCase: GetStreamStationsUseCase,
        private val needShowDisableAdsDialogUseCase: AdAvailability,
        private val remoteConfigInteractor: ConfigProvider
) : BasePresenter<PlayerView>(view), PlayerActions {

    companion object {
        private const val TIMER_DELAY_MS: Long = 500
    }

    private val disposables = vo.a_2()
    private val handler = Handler(Looper.getMainLooper())
    private val playButtonIcon = ObservableField<PlayButtonIconBase>(PlayButtonIcon(R.drawable.ic_play_arrow_white))
    private val playerState: PlayerState = PlayerStateImpl()
    private val subscriptions = BrowserRegistry().apply { register(playerState) }
    private var playbackSubscription: vo.b_2? = null
    private var stationsType: Int = 0
    private var currentStationId: Int = 0
    private var stations: MutableList<Station2> = arrayListOf()

    init {
        // Defaults to 2 when the extra is missing. loadStations only handles 0 and 1, so type 2
        // loads no station list.
        stationsType = intent.getIntExtra("KEY_EXTRA_STATION_TYPE", 2)
        loadInitialStation()
    }

    /**
     * Subscriptions made here go into disposables, which onStop releases.
     */
    override fun onStart(owner: LifecycleOwner) {
        subscribeActiveStation()
        subscribeConnectivity()
        loadStations(stationsType)
    }

    override fun onStop(owner: LifecycleOwner) {
        disposables.d()
    }

    /**
     * Paired with onPause: the playback-state subscription lives only while the screen is resumed
     * and is kept apart from disposables.
     */
    override fun onResume(owner: LifecycleOwner) {
        playerState.open()
        subscribePlaybackState()
    }

    override fun onPause(owner: LifecycleOwner) {
        playerState.close()
        disposePlaybackSubscription()
    }

    override fun onPlacement(placement: String) {
        handleStationClick(placement, null)
        showAdsDialogIfNeeded()
    }

    override fun getPlayButtonIcon(): ObservableField<PlayButtonIconBase> = playButtonIcon

    override fun onStationClick(stationBrowser: Station2) {
        // Cancels any playback start still waiting from an earlier tap, so a quick series of taps
        // only plays the last station chosen.
        handler.removeCallbacksAndMessages(null)
        val holder = playerInteractor.findStation(stationBrowser.getId(), stationBrowser.getType())
        if (holder != null) {
            // The station is selected even when the subscription dialog is shown instead of
            // starting playback.
            setSelectedStation(holder)
            if (shouldShowSubscriptionDialog(stationBrowser)) {
                playerInteractor.pause()
                // currentStationId is not updated on this branch, so the second argument is still
                // the station that was playing before the tap.
                getView()?.show(PlayerIntents.stationSwitch(stationBrowser.getId(), currentStationId))
            } else {
                currentStationId = stationBrowser.getId()
                startPlaybackWithDelay(holder)
            }
        } else {
            ErrorLogger.warn("Station is not found!")
        }
    }

    override fun onPlayPauseClick() {
        if (playerInteractor.getPlaybackStateCode() == PlaybackStateCompat.STATE_PLAYING) {
            Logger.log("PlayerPresenter.onPlayOrPauseButton", "Click pause")
            playerInteractor.pause()
        } else {
            Logger.log("PlayerPresenter.onPlayOrPauseButton", "Click resume")
            // A delayed start left over from a station tap would otherwise fire after this
            // immediate play.
            handler.removeCallbacksAndMessages(null)
            // A null station plays whatever station and type playerState currently holds.
            playStation(null)
        }
    }

    override fun pause() {
        playerInteractor.pause()
    }

    override fun favoriteTrack() {
        val alias = playerState.alias()
        val track = playerState.currentTrack.get() as Track2?
        if (alias != null && track != null) {
            analyticsInteractor.track(AnalyticsEvent(eventName = "favorite", parent = "player")
                    .put("station_alias", alias)
                    .put("track_name", formatTrackTitle(track.getArtist(), track.getTrackTitle())))
            playerInteractor.addToFavorites(track, playerState.stationId.get(), playerState.stationType.get(), alias)
        }
    }

    override fun shareTrack() {
        val track = playerState.currentTrack.get() as Track2?
        val alias = playerState.alias()
        if (alias != null && track != null) {
            val shareIntent = buildShareIntent(alias, track)
            getView()?.startActivity(shareIntent)
        }
    }

    override fun addStationExtra(intent: Intent) {
        playerState.currentStation()?.let {
            intent.putExtra("stationId", it.id)
        }
    }

    override fun openTimer() {
        analyticsInteractor.track(AnalyticsEvent(eventName = "timer", parent = "player"))
        val timerIntent = Intent(activity, TimerActivity::class.java)
        getView()?.startActivity(timerIntent)
    }

    override fun openRecentlyTracks() {
        playerState.alias()?.let {
            analyticsInteractor.track(AnalyticsEvent(eventName = "click_recently_played", parent = "player")
                    .put("station_alias", it))
        }
        val currentStation = playerState.currentStation()
        if (currentStation != null) {
            RecentlyTracksActivity.open(activity, currentStation)
        }
    }

    private fun loadStations(type: Int) {
        when (type) {
            0 -> subscribeLocalStations(playerInteractor.getLocalStations())
            1 -> subscribeStreamStations(getStreamStationsUseCase.invoke())
        }
    }

    /**
     * The removed and all streams are subscribed before the snapshot is copied into stations. The
     * added stream is subscribed afterwards, so prepends apply on top of that snapshot.
     */
    private fun subscribeStreamStations(streamStations: StateHolder<Resource<StreamStation>>) {
        disposables.c(
                streamStations.removed()
                        .N(uo.a_2.c())
                        .Z(this::removeStreamStation, this::logStreamSubscribeError)
        )
        disposables.c(
                streamStations.all()
                        .N(uo.a_2.c())
                        .Z(this::applyStreamStations, this::logStreamListError)
        )
        stations = toStreamBrowsers(streamStations.toList()).toMutableList()
        notifyStations(stations)
        disposables.c(
                streamStations.added()
                        .N(uo.a_2.c())
                        .Z(this::prependStreamStation, this::logStreamSingleError)
        )
    }

    private fun removeStreamStation(station: Resource<StreamStation>) {
        val stationId = station.data().getId()
        stations.firstOrNull { it.getId() == stationId }?.let { stations.remove(it) }
        // Removing the last station closes the view. Otherwise the list is shown again, and the
        // first remaining station is played if the removed one was active.
        if (stations.isEmpty()) {
            getView()?.close()
        } else {
            notifyStations(stations)
            refreshIfActive(stationId)
        }
    }

    private fun logStreamSubscribeError(error: Throwable) {
        ErrorLogger.catchError(error)
    }

    private fun applyStreamStations(stations: List<Resource<StreamStation>>) {
        this.stations = toStreamBrowsers(stations)
        notifyStations(this.stations)
    }

    private fun toStreamBrowsers(stations: List<Resource<StreamStation>>): MutableList<Station2> {
        return stations.map(this::toStreamBrowser).toMutableList()
    }

    /**
     * Each browser is registered in subscriptions and opened before it is handed to the view.
     */
    private fun toStreamBrowser(station: Resource<StreamStation>): Station2 {
        val stationBrowser = StationBrowserImpl(station)
        subscriptions.register(stationBrowser)
        stationBrowser.open()
        return stationBrowser
    }

    private fun logStreamListError(error: Throwable) {
        ErrorLogger.catchError(error)
    }

    private fun prependStreamStation(station: Resource<StreamStation>) {
        stations.add(0, toStreamBrowser(station))
        notifyStations(stations)
    }

    private fun logStreamSingleError(error: Throwable) {
        ErrorLogger.catchError(error)
    }

    private fun subscribeLocalStations(localStations: StateHolder<LocalEventSet<LocalStation2>>) {
        disposables.c(
                localStations.removed()
                        .N(uo.a_2.c())
                        .Z(this::removeLocalStation, this::logLocalSubscribeError)
        )
        disposables.c(
                localStations.all()
                        .N(uo.a_2.c())
                        .Z(this::applyLocalStations, this::logLocalListError)
        )
        stations = toLocalBrowsers(localStations.toList()).toMutableList()
        notifyLocalStations(stations)
        disposables.c(
                localStations.added()
                        .N(uo.a_2.c())
                        .Z(this::prependLocalStation, this::logLocalSingleError)
        )
    }

    private fun removeLocalStation(event: LocalEventSet<LocalStation2>) {
        val stationId = event.data().getId()
        stations.firstOrNull { it.getId() == stationId }?.let { stations.remove(it) }
        if (stations.isEmpty()) {
            getView()?.close()
        } else {
            notifyLocalStations(stations)
            refreshIfActive(stationId = stationId)
        }
    }

    private fun logLocalSubscribeError(error: Throwable) {
        ErrorLogger.catchError(error)
    }

    private fun applyLocalStations(stations: List<LocalEventSet<LocalStation2>>) {
        this.stations = toLocalBrowsers(stations).toMutableList()
        notifyLocalStations(this.stations)
    }

    private fun toLocalBrowsers(stations: List<LocalEventSet<LocalStation2>>): MutableList<Station2> {
        return stations.map(this::toLocalBrowser).toMutableList()
    }

    private fun logLocalListError(error: Throwable) {
        ErrorLogger.catchError(error)
    }

    private fun prependLocalStation(event: LocalEventSet<LocalStation2>) {
        stations.add(0, toLocalBrowser(event))
        notifyLocalStations(stations)
    }


    private fun logLocalSingleError(error: Throwable) {
        ErrorLogger.catchError(error)
    }

    private fun toLocalBrowser(event: LocalEventSet<LocalStation2>): Station2 {
        val stationBrowser = StationBrowserImpl(event)
        subscriptions.register(stationBrowser)
        stationBrowser.open()
        return stationBrowser
    }

    /**
     * Callers have already checked that stations is not empty, so first() cannot throw here.
     */
    private fun refreshIfActive(stationId: Int) {
        if (stationId == playerState.stationId.get()) {
            onStationClick(stations.first())
        }
    }

    private fun subscribePlaybackState() {
        playbackSubscription = playerInteractor.getPlaybackState()
                .N(uo.a_2.c())
                .Z(this::onPlaybackStateChanged, this::logPlaybackError)
    }

    private fun disposePlaybackSubscription() {
        playbackSubscription?.dispose()
    }

    private fun onPlaybackStateChanged(playbackState: PlaybackStateCompat) {
        playButtonIcon.set(PlayButtonIcon(playbackStateToIcon(playbackState.state)))
    }

    private fun logPlaybackError(error: Throwable) {
        ErrorLogger.catchError(error)
    }

    private fun subscribeActiveStation() {
        disposables.c(playerInteractor.observeStationChanges()
                .N(uo.a_2.c())
                .Z(this::onActiveStationChanged, ErrorLogger::catchError))
    }

    private fun onActiveStationChanged(newActiveStation: RadioStation) {
        updateActiveStation(newActiveStation)
    }

    private fun subscribeConnectivity() {
        // Type 0 stations skip connectivity updates, so connected and disconnected states are
        // never shown for them.
        if (stationsType != 0) {
            disposables.c(problemsInteractor.connectivity()
                    .N(uo.a_2.c())
                    .Y(this::onConnectivityChanged))
        }
    }


    private fun onConnectivityChanged(connected: Boolean) {
        if (connected) {
            getView()?.showConnected()
        } else {
            getView()?.showDisconnected()
        }
    }

    private fun updateActiveStation(newActiveStation: RadioStation) {
        val holder = playerInteractor.findStation(newActiveStation.getId(), newActiveStation.getType())
        if (holder != null) {
            applyActiveStation(holder)
        } else {
            ErrorLogger.warn("Station is not found!")
        }
    }

    private fun startPlaybackWithDelay(holder: StationHolder<*>) {
        val paramsState = holder.params().value() as Int
        // Only type 0 stations are checked. If any of these masks is set in the params value, the
        // player is paused and the delayed start is never posted.
        val isPaused = (holder.station().getType() == 0
                && (BitMasks.has(paramsState, 258)
                || BitMasks.has(paramsState, 1)
                || BitMasks.has(paramsState, 8)
                || BitMasks.has(paramsState, 514)
                || BitMasks.has(paramsState, 1028)
                || BitMasks.has(paramsState, 2050)
                || BitMasks.has(paramsState, 1026)))
        if (isPaused) {
            playerInteractor.pause()
        } else {
            // Playback starts TIMER_DELAY_MS (500 ms) after the tap. The callback can be cancelled
            // by removeCallbacksAndMessages.
            handler.postDelayed({ startPlaybackDelayed(holder) }, TIMER_DELAY_MS)
        }
    }

    private fun startPlaybackDelayed(holder: StationHolder<*>) {
        playStation(holder.station())
    }

    private fun setSelectedStation(newActiveStation: StationHolder<RadioStation>) {
        playerInteractor.setSelectedStation(newActiveStation.station())
    }

    private fun playStation(station: RadioStation?) {
        if (station == null) {
            playCurrentStation()
        } else {
            playerInteractor.playStation(station.getId(), station.getType())
        }
    }

    private fun playCurrentStation() {
        playerInteractor.playStation(playerState.stationId.get(), playerState.stationType.get())
    }

    private fun playIfAutoPlay(station: RadioStation?) {
        if (isAutoPlayEnabled()) {
            playStation(station)
        }
    }

    private fun loadInitialStation() {
        // -1 is used when the extra is missing. If no station matches, the view is closed and the
        // player state is never bound.
        val stationId = intent.getIntExtra("stationId", -1)
        val station = playerInteractor.findStation(stationId, stationsType)
        if (station == null) {
            getView()?.close()
        } else {
            currentStationId = stationId
            setSelectedStation(station)
            // With this placement, playback starts only when the auto-play extra is true.
            handleStationClick("click_stream_station", station)
            getView()?.bindPlayerState(playerState)
            attachObserver()
        }
    }

    /**
     * "click_stream_station" obeys the auto-play flag. Any other placement starts the given
     * station after the delay, or plays the current station at once when station is null.
     * onPlacement always passes null.
     */
    private fun handleStationClick(placement: String, station: StationHolder<*>?) {
        when (placement) {
            "click_stream_station" -> playIfAutoPlay(station?.station())
            else -> station?.let { startPlaybackWithDelay(it) } ?: playStation(null)
        }
    }

    private fun stationToPlayerState(station: StationHolder<*>): Int {
        // Controls are VISIBLE only when a station is already active and the new one reports
        // itself unavailable. In every other case they are INVISIBLE.
        if (playerState.hasActiveStation() && !station.station().isAvailable()) {
            return View.VISIBLE
        }
        return View.INVISIBLE
    }

    /**
     * EXTRA_CHOSEN_COMPONENT_INTENT_SENDER, which uses this sender, exists from API 22.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private fun createShareIntentSender(stationAlias: String, trackFullName: String): IntentSender {
        // Request code 0 together with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each share
        // replaces the extras of the one before.
        val pendingIntent = PendingIntent.getBroadcast(
                activity,
                0,
                Intent(activity, ShareResultBroadcastReceiver::class.java).also {
                    it.putExtra("track_name", trackFullName)
                    it.putExtra("station_alias", stationAlias)
                },
                PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)
        )
        return pendingIntent.intentSender
    }

    private fun buildShareIntent(stationAlias: String, track: Track2): Intent {
        val formattedTitle = formatTrackTitle(track.getArtist(), track.getTrackTitle())
        analyticsInteractor.track(AnalyticsEvent(eventName = "share_track")
                .put("station_alias", stationAlias)
                .put("track_name", formattedTitle))
        val pickerTitle = activity.getString(R.string.share_track_picker_title)
        val messageFormat = activity.getString(R.string.share_track_message_format,
                track.getArtist(),
                track.getTrackTitle(),
                playerState.shareTitle.get(),
                "https://www.radio.example/${stationAlias}")
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, messageFormat)
        }
        // The chooser reports the picked target to ShareResultBroadcastReceiver with the track
        // name and station alias.
        return Intent.createChooser(shareIntent, pickerTitle).apply {
            putExtra(Intent.EXTRA_CHOSEN_COMPONENT_INTENT_SENDER,
                    createShareIntentSender(stationAlias, formattedTitle))
        }
    }

    private fun notifyStations(stations: List<Station2>) {
        getView()?.showStations(stations)
        // The list is rebuilt, so the active station is highlighted again from playerState.
        getView()?.highlightStation(playerState.stationId.get())
    }

    private fun notifyLocalStations(stations: List<Station2>) {
        getView()?.showLocalStations(stations)
        getView()?.highlightStation(playerState.stationId.get())
    }

    private fun applyActiveStation(newActiveStation: StationHolder<*>) {
        // Runs only when the id or the type changes. A repeat emission for the same station does
        // not reset controls or the highlight.
        if (playerState.stationId.get() != newActiveStation.station().getId()
                || playerState.stationType.get() != newActiveStation.station().getType()) {
            playerState.setActiveStation(newActiveStation)
            getView()?.setControlsVisibility(stationToPlayerState(newActiveStation))
            getView()?.highlightStation(newActiveStation.station().getId())
        }
    }

    private fun playbackStateToIcon(playbackState: Int): Int {
        // Only STATE_PLAYING shows the pause icon. Buffering, stopped, error and all other states
        // show play.
        val icon = when (playbackState) {
            PlaybackStateCompat.STATE_PLAYING -> R.drawable.ic_pause_white
            else -> R.drawable.ic_play_arrow_white
        }
        return icon
    }

    private fun isAutoPlayEnabled(): Boolean {
        return intent.getBooleanExtra("KEY_EXTRA_AUTO_PLAY_ENABLED", false)
    }

    private fun isPaidStation(): Boolean {
        // Any status other than the free value counts as paid.
        return remoteConfigInteractor.payedStationStatus() != PayedStationStatus.PAYED_STATION_STATUS_FREE.value()
    }

    private fun shouldShowSubscriptionDialog(station: Station2): Boolean {
        // The dialog is needed only when all three hold: the station is available, "use_feature"
        // is not enabled, and stations are paid.
        return station.isAvailable()
                && !checkSubscriptionUseCase.isFeatureEnabled("use_feature")
                && isPaidStation()
    }

    private fun showAdsDialogIfNeeded() {
        if (needShowDisableAdsDialogUseCase.isAvailable()) {
            try {
                showDisableAdsDialog()
            } catch (e: Exception) {
            }
        }
    }

    private fun showDisableAdsDialog() {
        getView()?.show(ShowDisableAdsDialog())
    }
}
