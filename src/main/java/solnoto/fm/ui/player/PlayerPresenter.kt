/*
 * Drives a radio player screen: it reads the starting station and list kind from the launching
 * intent, keeps the view's station list in step with a live station source, and turns clicks into
 * queue and playback calls on the player controller. The active station from the controller's
 * queue stream is bound into playerState, and the playback state stream sets the play/pause icon.
 * Lifecycle callbacks own the subscriptions: onStart opens the list, queue and connectivity
 * streams in the shared disposables, onStop clears them, and onResume/onPause open and dispose the
 * playback state stream separately. Station switches go through a main-thread handler delay that
 * any later click cancels.
 */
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
import analytics.AnalyticsEvent
import app.logging.Logger
import app.player.PlayerController
import app.playlist.PlaybackSource
import app.playback3.GetStreamStationsUseCase
import app.station2.BrowserRegistry
import app.station2.IconViewModel
import app.station2.PlayerViewModel
import app.station2.StationInfoImpl
import app.station2.StationViewModelImpl
import app.stations.ui.PlayerContract
import app.stations.ui.StationsView
import app.stats.StatisticsReporter
import errors.ErrorReporter
import intents.PendingIntentFlags
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import media.ImageInfo
import media.ResourceImageInfo
import media.TrackInfo
import music.genre.Station2
import premium.StationPayStatus
import problems.ProblemsInteractor
import remoteconfig.RemoteConfigInteractor
import solnoto.api.entity.station.Station
import localstation.ILocalStation
import solnoto.api.entity.station.stream.StreamStation
import state.StateHolder
import state.StateUtils
import stream.StreamSource
import subscription.CheckSubscriptionUseCase
import tracking.formatTrackTitle
import solnoto.fm.R
import solnoto.fm.ui.BasePresenter
import solnoto.fm.ui.recentlytracks.RecentlyTracksActivity
import solnoto.fm.ui.timer.TimerActivity
import solnoto.fm.util.ShareResultBroadcastReceiver
import solnoto.net.adtwister.AdAvailability

class PlayerPresenter(
        view: StationsView,
        private val intent: Intent,
        private val playerInteractor: PlayerController,
        private val activity: AppCompatActivity,
        private val problemsInteractor: ProblemsInteractor,
        private val checkSubscriptionUseCase: CheckSubscriptionUseCase,
        private val analyticsInteractor: StatisticsReporter,
        private val getStreamStationsUseCase: GetStreamStationsUseCase,
        private val needShowDisableAdsDialogUseCase: AdAvailability,
        private val remoteConfigInteractor: RemoteConfigInteractor
) : BasePresenter<StationsView>(view), PlayerContract {

    companion object {
        /**
         * Wait between a station click and the actual queue-position call, so a quick second click
         * cancels the first before it plays.
         */
        private const val TIMER_DELAY_MS: Long = 500
    }

    /**
     * Holds the list, queue, connectivity and initial-load streams; clear() in onStop drops them
     * but leaves the container usable for the next onStart.
     */
    private val disposables = CompositeDisposable()
    /**
     * Main-looper handler for delayed playback; removeCallbacksAndMessages(null) on it cancels
     * every pending start at once.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Starts with the play icon until the first playback state arrives.
     */
    private val playButtonIcon = ObservableField<ImageInfo>(ResourceImageInfo(R.drawable.ic_play_arrow_white))
    private val playerState: PlayerViewModel = StationViewModelImpl()
    /**
     * playerState is registered first; every station wrapper built later is registered in the same
     * registry.
     */
    private val subscriptions = BrowserRegistry().apply { register(playerState) }
    private var playbackSubscription: Disposable? = null
    /**
     * Read from the intent in init: 0 loads local stations, 1 stream stations, and the default 2
     * loads no list at all.
     */
    private var stationsType: Int = 0
    /**
     * Id of the last station the user switched to, passed with the new id into the subscription
     * dialog.
     */
    private var currentStationId: Int = 0
    private var stations: MutableList<IconViewModel> = arrayListOf()

    init {
        // Must be set before loadInitialStation, which searches by this type.
        stationsType = intent.getIntExtra("KEY_EXTRA_STATION_TYPE", 2)
        loadInitialStation()
    }

    override fun onStart(owner: LifecycleOwner) {
        subscribeActiveStation()
        subscribeConnectivity()
        loadStations(stationsType)
    }

    override fun onStop(owner: LifecycleOwner) {
        // Also drops the initial-load retry subscription if the first stream list has not come
        // yet.
        disposables.clear()
    }

    override fun onResume(owner: LifecycleOwner) {
        playerState.open()
        // A new subscription on each resume; the previous one was disposed in onPause.
        subscribePlaybackState()
    }

    override fun onPause(owner: LifecycleOwner) {
        playerState.close()
        disposePlaybackSubscription()
    }

    override fun onPlacement(placement: String) {
        // Passes no station, so a placement other than "click_stream_station" replays the current
        // station; that placement only plays when auto-play is on.
        handleStationClick(placement, null)
        showAdsDialogIfNeeded()
    }

    override val nowPlaying: ObservableField<ImageInfo>
        get() = playButtonIcon

    override fun onStationClick(stationBrowser: IconViewModel) {
        // Cancels a start still pending from an earlier click, so only the latest click plays.
        handler.removeCallbacksAndMessages(null)
        val holder = playerInteractor.findTrack(stationBrowser.getId(), stationBrowser.getType())
        if (holder != null) {
            // The queue is switched before the subscription check, so the dialog case still
            // selects the station but pauses it.
            setSelectedStation(holder)
            if (shouldShowSubscriptionDialog(holder.getSource())) {
                playerInteractor.pause()
                // currentStationId is not updated here, so the dialog gets both the requested id
                // and the one playing before.
                getView()?.showDialog(PlayerIntents.stationSwitch(stationBrowser.getId(), currentStationId))
            } else {
                // Only this branch records the new id; the playback itself starts after
                // TIMER_DELAY_MS.
                currentStationId = stationBrowser.getId()
                startPlaybackWithDelay(holder)
            }
        } else {
            ErrorReporter.reportWarning("Station is not found!")
        }
    }

    override fun onPlayPauseClick() {
        // Only STATE_PLAYING counts as playing; buffering, paused or stopped all take the resume
        // branch.
        if (playerInteractor.getCurrentPlaybackState() == PlaybackStateCompat.STATE_PLAYING) {
            Logger.debug("PlayerPresenter.onPlayOrPauseButton", "Click pause")
            playerInteractor.pause()
        } else {
            Logger.debug("PlayerPresenter.onPlayOrPauseButton", "Click resume")
            // A resume click also cancels a pending delayed start, so the current station is not
            // started twice.
            handler.removeCallbacksAndMessages(null)
            playStation(null)
        }
    }

    fun pause() {
        playerInteractor.pause()
    }

    override fun favoriteTrack() {
        val alias = playerState.getUrl()
        val track = playerState.getImage().get()
        // Needs both the station alias and the current track; otherwise nothing is logged or sent.
        if (alias != null && track != null) {
            analyticsInteractor.logRecord(AnalyticsEvent("favorite", "player")
                    .withParam("station_alias", alias)
                    .withParam("track_name", formatTrackTitle(track.getArtist(), track.getTitle())))
            // Sends the track with the bound station's id, type and alias to the controller.
            playerInteractor.play(track, playerState.getId().get(), playerState.getType().get(), alias)
        }
    }

    override fun shareTrack() {
        val track = playerState.getImage().get()
        val alias = playerState.getUrl()
        if (alias != null && track != null) {
            val shareIntent = buildShareIntent(alias, track)
            getView()?.startActivity(shareIntent)
        }
    }

    override fun addStationExtra(intent: Intent) {
        // Adds nothing when no station is bound yet.
        playerState.getStation()?.let {
            intent.putExtra("stationId", it.getId())
        }
    }

    override fun openTimer() {
        analyticsInteractor.logRecord(AnalyticsEvent("timer", "player"))
        val timerIntent = Intent(activity, TimerActivity::class.java)
        getView()?.startActivity(timerIntent)
    }

    override fun openRecentlyTracks() {
        // The event is logged only with an alias, and the screen opens only with a bound station;
        // either can happen without the other.
        playerState.getUrl()?.let {
            analyticsInteractor.logRecord(AnalyticsEvent("click_recently_played", "player")
                    .withParam("station_alias", it))
        }
        val currentStation = playerState.getStation()
        if (currentStation != null) {
            RecentlyTracksActivity.open(activity, currentStation)
        }
    }

    private fun loadStations(type: Int) {
        when (type) {
            // Types other than 0 and 1 leave the list empty and subscribe to nothing.
            0 -> subscribeLocalStations(playerInteractor.getNowPlaying())
            1 -> subscribeStreamStations(getStreamStationsUseCase.invoke())
        }
    }

    private fun subscribeStreamStations(streamStations: StateHolder<StreamSource<StreamStation>>) {
        // Removal and full-list streams are subscribed before the snapshot is taken, and the added
        // stream after the first list is shown.
        disposables.add(
                streamStations.removed()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::removeStreamStation, this::logStreamSubscribeError)
        )
        disposables.add(
                streamStations.all()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::applyStreamStations, this::logStreamListError)
        )
        // The current snapshot fills the list at once; later emissions of all() replace it again.
        stations = toStreamBrowsers(streamStations.toList()).toMutableList()
        notifyStations(stations)
        disposables.add(
                streamStations.added()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::prependStreamStation, this::logStreamSingleError)
        )
    }

    private fun removeStreamStation(station: StreamSource<StreamStation>) {
        val stationId = station.getSource().getId()
        // Matches by id only and removes the first match; an unknown id leaves the list unchanged.
        stations.firstOrNull { it.getId() == stationId }?.let { stations.remove(it) }
        // Removing the last station closes the screen. Example: list [A(5), B(7)] with station 5
        // playing; removing 5 leaves [B] and refreshIfActive switches to B.
        if (stations.isEmpty()) {
            getView()?.close()
        } else {
            notifyStations(stations)
            refreshIfActive(stationId)
        }
    }

    private fun logStreamSubscribeError(error: Throwable) {
        ErrorReporter.logError(error)
    }

    private fun applyStreamStations(stations: List<StreamSource<StreamStation>>) {
        // Every full-list emission builds new wrappers for all stations.
        this.stations = toStreamBrowsers(stations)
        notifyStations(this.stations)
    }

    private fun toStreamBrowsers(stations: List<StreamSource<StreamStation>>): MutableList<IconViewModel> {
        return stations.map(this::toStreamBrowser).toMutableList()
    }

    private fun toStreamBrowser(station: StreamSource<StreamStation>): IconViewModel {
        val stationBrowser = StationInfoImpl(station)
        subscriptions.register(stationBrowser)
        // Each wrapper is opened as soon as it is built, so it is live before the view shows it.
        stationBrowser.open()
        return stationBrowser
    }

    private fun logStreamListError(error: Throwable) {
        ErrorReporter.logError(error)
    }

    private fun prependStreamStation(station: StreamSource<StreamStation>) {
        // New stations go to the front of the list.
        stations.add(0, toStreamBrowser(station))
        notifyStations(stations)
    }

    private fun logStreamSingleError(error: Throwable) {
        ErrorReporter.logError(error)
    }

    private fun subscribeLocalStations(localStations: StateHolder<PlaybackSource<ILocalStation>>) {
        disposables.add(
                localStations.removed()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::removeLocalStation, this::logLocalSubscribeError)
        )
        disposables.add(
                localStations.all()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::applyLocalStations, this::logLocalListError)
        )
        // Same order as the stream case: removal and full-list streams first, then the snapshot,
        // then additions.
        stations = toLocalBrowsers(localStations.toList()).toMutableList()
        notifyLocalStations(stations)
        disposables.add(
                localStations.added()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::prependLocalStation, this::logLocalSingleError)
        )
    }

    private fun removeLocalStation(event: PlaybackSource<ILocalStation>) {
        val stationId = event.getSource().getId()
        stations.firstOrNull { it.getId() == stationId }?.let { stations.remove(it) }
        if (stations.isEmpty()) {
            getView()?.close()
        } else {
            // Local lists go to the recent-stations view rather than the station list.
            notifyLocalStations(stations)
            refreshIfActive(stationId = stationId)
        }
    }

    private fun logLocalSubscribeError(error: Throwable) {
        ErrorReporter.logError(error)
    }

    private fun applyLocalStations(stations: List<PlaybackSource<ILocalStation>>) {
        this.stations = toLocalBrowsers(stations).toMutableList()
        notifyLocalStations(this.stations)
    }

    private fun toLocalBrowsers(stations: List<PlaybackSource<ILocalStation>>): MutableList<IconViewModel> {
        return stations.map(this::toLocalBrowser).toMutableList()
    }

    private fun logLocalListError(error: Throwable) {
        ErrorReporter.logError(error)
    }

    private fun prependLocalStation(event: PlaybackSource<ILocalStation>) {
        stations.add(0, toLocalBrowser(event))
        notifyLocalStations(stations)
    }


    private fun logLocalSingleError(error: Throwable) {
        ErrorReporter.logError(error)
    }

    private fun toLocalBrowser(event: PlaybackSource<ILocalStation>): IconViewModel {
        val stationBrowser = StationInfoImpl(event)
        subscriptions.register(stationBrowser)
        stationBrowser.open()
        return stationBrowser
    }

    private fun refreshIfActive(stationId: Int) {
        // Callers run this only when the list is non-empty, so first() has an element.
        if (stationId == playerState.getId().get()) {
            onStationClick(stations.first())
        }
    }

    private fun subscribePlaybackState() {
        // Stored apart from disposables so onPause can stop only this stream.
        playbackSubscription = playerInteractor.getPlaybackState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPlaybackStateChanged, this::logPlaybackError)
    }

    private fun disposePlaybackSubscription() {
        playbackSubscription?.dispose()
    }

    private fun onPlaybackStateChanged(playbackState: PlaybackStateCompat) {
        // Example: STATE_PLAYING sets the pause icon; STATE_BUFFERING or STATE_PAUSED sets the
        // play icon.
        playButtonIcon.set(ResourceImageInfo(playbackStateToIcon(playbackState.state)))
    }

    private fun logPlaybackError(error: Throwable) {
        ErrorReporter.logError(error)
    }

    private fun subscribeActiveStation() {
        // Each queue change is looked up again through findTrack before it is bound.
        disposables.add(playerInteractor.getQueueObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onActiveStationChanged, ErrorReporter::logError))
    }

    private fun onActiveStationChanged(newActiveStation: Station2) {
        updateActiveStation(newActiveStation)
    }

    private fun subscribeConnectivity() {
        // Local lists skip the connectivity stream, so the loading indicator is never shown for
        // them.
        if (stationsType != 0) {
            disposables.add(problemsInteractor.connectivity()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onConnectivityChanged))
        }
    }


    private fun onConnectivityChanged(connected: Boolean) {
        // Going offline shows the loading indicator, and reconnecting hides it.
        if (connected) {
            getView()?.hideLoading()
        } else {
            getView()?.showLoading()
        }
    }

    private fun updateActiveStation(newActiveStation: Station2) {
        val holder = playerInteractor.findTrack(newActiveStation.getId(), newActiveStation.getType())
        if (holder != null) {
            applyActiveStation(holder)
        } else {
            ErrorReporter.reportWarning("Station is not found!")
        }
    }

    private fun startPlaybackWithDelay(holder: StreamSource<*>) {
        // The state the station reports at once on subscription, 0 when it has none yet.
        var paramsState = 0
        // Subscribes and disposes at once, so only a value emitted during subscription is read;
        // otherwise paramsState stays 0 and no flag matches.
        holder.getBufferedPositions().firstElement().subscribe { paramsState = it }.dispose()
        // Only stations of type 0 can be held paused; any of the listed flags in their state
        // pauses them instead of starting.
        val isPaused = (holder.getSource().getType() == 0
                && (StateUtils.hasFlag(paramsState, 258)
                || StateUtils.hasFlag(paramsState, 1)
                || StateUtils.hasFlag(paramsState, 8)
                || StateUtils.hasFlag(paramsState, 514)
                || StateUtils.hasFlag(paramsState, 1028)
                || StateUtils.hasFlag(paramsState, 2050)
                || StateUtils.hasFlag(paramsState, 1026)))
        if (isPaused) {
            playerInteractor.pause()
        } else {
            // Runs on the main handler after 500 ms, unless a click first removes it.
            handler.postDelayed({ startPlaybackDelayed(holder) }, TIMER_DELAY_MS)
        }
    }

    private fun startPlaybackDelayed(holder: StreamSource<*>) {
        playStation(holder.getSource())
    }

    private fun setSelectedStation(newActiveStation: StreamSource<*>) {
        // Sets the queue to this station's source only; playback starts from setQueuePosition in
        // playStation.
        playerInteractor.setQueue(newActiveStation.getSource())
    }

    private fun playStation(station: Station2?) {
        // null means replay whatever station playerState holds.
        if (station == null) {
            playCurrentStation()
        } else {
            playerInteractor.setQueuePosition(station.getId(), station.getType())
        }
    }

    private fun playCurrentStation() {
        // Uses the bound station's id and type, so it replays the station already shown.
        playerInteractor.setQueuePosition(playerState.getId().get(), playerState.getType().get())
    }

    private fun playIfAutoPlay(station: Station2?) {
        // Auto-play comes from the intent extra and is off by default.
        if (isAutoPlayEnabled()) {
            playStation(station)
        }
    }

    private fun loadInitialStation() {
        // -1 is used when the extra is missing. If no station matches, the view is closed and the
        // player state is never bound. On a cold start the station manager has no stream stations
        // yet: the player looks again when its first list comes.
        val stationId = intent.getIntExtra("stationId", -1)
        val station = playerInteractor.findTrack(stationId, stationsType)
        val streamStations = getStreamStationsUseCase.invoke()
        if (station == null && stationsType == 1 && streamStations.toList().isEmpty()) {
            // Waits for the first full list only and then runs this method again, which takes the
            // close or bind branch.
            disposables.add(streamStations.all().firstElement()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ loadInitialStation() }, ErrorReporter::logError))
        } else if (station == null) {
            getView()?.close()
        } else {
            currentStationId = stationId
            setSelectedStation(station)
            // Uses the stream-click placement, so the start station plays only when auto-play is
            // enabled.
            handleStationClick("click_stream_station", station)
            getView()?.showPlayingStation(playerState)
            attachObserver()
        }
    }

    private fun handleStationClick(placement: String, station: StreamSource<*>?) {
        when (placement) {
            "click_stream_station" -> playIfAutoPlay(station?.getSource())
            else -> station?.let { startPlaybackWithDelay(it) } ?: playStation(null)
        }
    }

    private fun stationToPlayerState(station: StreamSource<*>): Int {
        // VISIBLE only when a station is already bound and the new source is not available;
        // otherwise INVISIBLE.
        if (playerState.getStation() != null && !station.getSource().isAvailable) {
            return View.VISIBLE
        }
        return View.INVISIBLE
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private fun createShareIntentSender(stationAlias: String, trackFullName: String): IntentSender {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one broadcast, and each share replaces
        // its track and alias extras.
        val pendingIntent = PendingIntent.getBroadcast(
                activity,
                0,
                Intent(activity, ShareResultBroadcastReceiver::class.java).also {
                    it.putExtra("track_name", trackFullName)
                    it.putExtra("station_alias", stationAlias)
                },
                // Mutable: the chooser fills the chosen target in.
                PendingIntentFlags.resolve(PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
        )
        // The receiver gets these extras together with the chosen target once the user picks an
        // app.
        return pendingIntent.intentSender
    }

    private fun buildShareIntent(stationAlias: String, track: TrackInfo): Intent {
        val formattedTitle = formatTrackTitle(track.getArtist(), track.getTitle())
        // Logged when the chooser is built, before the user picks or cancels.
        analyticsInteractor.logRecord(AnalyticsEvent("share_track")
                .withParam("station_alias", stationAlias)
                .withParam("track_name", formattedTitle))
        val pickerTitle = activity.getString(R.string.share_track_picker_title)
        // Format arguments are artist, title, bound station name and a page path ending in the
        // station alias.
        val messageFormat = activity.getString(R.string.share_track_message_format,
                track.getArtist(),
                track.getTitle(),
                playerState.getName().get(),
                "https://www.radio.example/${stationAlias}")
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, messageFormat)
        }
        // Wraps the send intent in a chooser so the picked component is reported through the
        // sender above.
        return Intent.createChooser(shareIntent, pickerTitle).apply {
            putExtra(Intent.EXTRA_CHOSEN_COMPONENT_INTENT_SENDER,
                    createShareIntentSender(stationAlias, formattedTitle))
        }
    }

    private fun notifyStations(stations: List<IconViewModel>) {
        getView()?.showStations(stations)
        // Highlights the bound station in the fresh list.
        getView()?.highlightStation(playerState.getId().get())
    }

    private fun notifyLocalStations(stations: List<IconViewModel>) {
        getView()?.showRecentStations(stations)
        getView()?.highlightStation(playerState.getId().get())
    }

    /**
     * Skips rebinding when both id and type already match, so repeated queue emissions change
     * nothing on the view.
     */
    private fun applyActiveStation(newActiveStation: StreamSource<*>) {
        if (playerState.getId().get() != newActiveStation.getSource().getId()
                || playerState.getType().get() != newActiveStation.getSource().getType()) {
            playerState.bind(newActiveStation)
            // Set again, so the binding reads the bound station and its type (the share button's).
            getView()?.showPlayingStation(playerState)
            // Sets the recently-played control's visibility for the newly bound station.
            getView()?.setRecentlyTracksVisibility(stationToPlayerState(newActiveStation))
            getView()?.highlightStation(newActiveStation.getSource().getId())
        }
    }

    private fun playbackStateToIcon(playbackState: Int): Int {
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
        // Any status other than the free one counts as paid.
        return remoteConfigInteractor.getPayedStationStatus() != StationPayStatus.PAYED_STATION_STATUS_FREE.getStatus()
    }

    private fun shouldShowSubscriptionDialog(station: Station2): Boolean {
        // All three must hold: the station is available, the feature is not enabled and the remote
        // config marks stations paid.
        return station.isAvailable
                && !checkSubscriptionUseCase.isFeatureEnabled("use_feature")
                && isPaidStation()
    }

    private fun showAdsDialogIfNeeded() {
        if (needShowDisableAdsDialogUseCase.isAvailable()) {
            // An exception while showing the dialog is caught and ignored, so onPlacement returns
            // normally.
            try {
                showDisableAdsDialog()
            } catch (e: Exception) {
            }
        }
    }

    private fun showDisableAdsDialog() {
        // Shows the dialog only when the intent builder returns one.
        PlayerIntents.disableAdsDialog()?.let { getView()?.showDialog(it) }
    }
}
