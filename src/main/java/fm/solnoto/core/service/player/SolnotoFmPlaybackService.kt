/*
 * Runs station playback inside the base playback service: start intents carry a custom action
 * string, and onCustomAction routes it to stream playback, local playback with or without saved
 * progress, favorite toggling, or next and previous station switching. Collaborators are fetched
 * once from the application's dependency provider in onInitialize and held in nullable fields, so
 * a handler does nothing when the one it needs is missing. StationState holds the id, type and
 * colour of the last station started. The play handlers write it, while the switch and favorite
 * handlers read it. The nested factory and launcher build and send the matching intents from
 * outside the service.
 */
package fm.solnoto.core.service.player

import android.content.Context
import android.content.Intent
import androidx.core.content.res.ResourcesCompat
import analytics.AnalyticsEvent
import app.model3.TrackNameFormatter
import app.util.Condition
import config.RemoteConfigInteractor
import dependencies.DependencyProvider
import errors.ErrorReporter
import track.FavoriteTrackInfo
import fm.solnoto.core.entity.favorite.FavoriteTrack
import app.logging.Logger
import notification.Notifier
import app.playback.service.PlaybackService
import app.player.PlayerControls
import app.stats.StatisticsReporter
import subscription.CheckSubscriptionUseCase
import app.stream.LocalTrackProvider
import app.stream.StreamFadeInSource
import io.reactivex.android.schedulers.AndroidSchedulers
import solnoto.api.entity.station.StationPlaybackProgress
import solnoto.api.entity.station.local.LocalStation
import solnoto.api.entity.station.stream.StreamStation
import solnoto.api.entity.track.downloadable.LocalTrack

class SolnotoFmPlaybackService : PlaybackService() {

    private var stationPlayer: PlayerControls? = null
    private var toastPresenter: Notifier? = null
    private var streamTrackProvider: StreamFadeInSource? = null
    private var localTrackProvider: LocalTrackProvider? = null
    private var featureFlags: CheckSubscriptionUseCase? = null
    private var networkMonitor: RemoteConfigInteractor? = null
    private var analytics: StatisticsReporter? = null
    /**
     * Read both by isPlayBlocked and directly by playStreamStation; when it is null, playback is
     * never blocked.
     */
    private var playbackLockCheck: Condition? = null

    /**
     * Written by the play handlers through setStation and read by the switch, favorite and toast
     * paths; onInitialize resets it to the unset state.
     */
    private val stationState = StationState()

    override fun onInitialize() {
        // Both id and type are set to -1, the value StationState treats as unset, so isReady stays
        // false until a play action calls setStation.
        stationState.stationId = -1
        stationState.stationType = -1
        // Black is the toast colour used if a switch or favorite action arrives before any station
        // has been played.
        stationState.color = ResourcesCompat.getColor(
            resources, android.R.color.black, null
        )
        (applicationContext as DependencyProvider).apply {
            // The application context must implement DependencyProvider; otherwise the cast above
            // throws ClassCastException.
            stationPlayer = providePlayerControls()
            streamTrackProvider = provideStreamFadeInSource()
            localTrackProvider = provideLocalTrackProvider()
            toastPresenter = provideNotifier()
            featureFlags = provideCheckSubscriptionUseCase()
            analytics = provideStatisticsReporter()
            networkMonitor = provideRemoteConfigInteractor()
            playbackLockCheck = providePlaybackLockCondition()
        }
    }

    override val isPlayBlocked: Boolean
        get() = playbackLockCheck?.invoke() ?: false

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Runs on every start command, before the base class handles the intent, so each start
        // hides the alert notification first.
        hideAlertNotification()
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Stops playback when the app's task is removed, before the base class processes the removal.
     */
    override fun onTaskRemoved(rootIntent: Intent) {
        stopPlayback()
        super.onTaskRemoved(rootIntent)
    }

    /**
     * Returns true for the six actions in the companion object and false for any other string,
     * which reports the action as unhandled.
     */
    override fun onCustomAction(action: String, intent: Intent): Boolean {
        when (action) {
            ACTION_PLAY_STREAM -> playStreamStation(intent)
            ACTION_PLAY_LOCAL -> playLocalStation(intent)
            ACTION_PLAY_LOCAL_WITH_STATE -> playLocalStationWithState(intent)
            ACTION_CHANGE_FAVORITE -> handleChangeFavorite(intent)
            ACTION_NEXT -> switchToNextStation()
            ACTION_PREV -> switchToPreviousStation()
            else -> return false
        }
        return true
    }

    /**
     * Media-session skip buttons take the same analytics, subscription and readiness path as the
     * notification's next and previous actions.
     */
    override fun onSkipNext() {
        switchToNextStation()
    }

    override fun onSkipPrevious() {
        switchToPreviousStation()
    }

    /**
     * Handles a favorite toggle in three steps: it sends analytics only for notification taps that
     * carry a track, rebuilds the notification if the player or station is missing, and then
     * either shows the subscription toast or prepares the track.
     */
    private fun handleChangeFavorite(intent: Intent) {
        val fromNotification = intent.getBooleanExtra(
            "fromNotification", false
        )
        val favoriteTrack = intent.getParcelableExtra<FavoriteTrackInfo>(
            "favoriteTrack"
        )
        if (fromNotification && favoriteTrack != null) {
            // The alias falls back to "unknown" both when the key is absent and when extras is
            // null.
            val stationAlias = intent.extras
                ?.getString("currentStationAlias", "unknown") ?: "unknown"
            sendFavoriteAnalytics(favoriteTrack, stationAlias)
        }
        // With no player or no ready station, the notification is rebuilt from the current
        // session.
        if (stationPlayer == null || !stationState.isReady) {
            notificationManager.createNotification(sessionManager.session)
        }
        // A notification tap without the subscription feature shows the toast and skips the
        // toggle, even when a track is present; intents not marked fromNotification skip the
        // subscription check.
        if (fromNotification && !hasSubscription()) {
            showColorToast(stationState.color)
        } else if (favoriteTrack != null) {
            // Station type defaults to 1 when the intent carries none.
            val stationType = intent.getIntExtra("currentStationType", 1)
            // The result is observed on the main thread. On success the playback interactor
            // refreshes; on failure only an error report is sent.
            stationPlayer?.prepare(favoriteTrack, stationType)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    playbackInteractor?.update()
                }, {
                    ErrorReporter.report("FavoriteTrack is not changed state!")
                })
        }
    }

    /**
     * False when the use case was not provided, so a missing dependency behaves like having no
     * subscription.
     */
    private fun hasSubscription(): Boolean =
        featureFlags?.isFeatureEnabled("use_feature") ?: false

    /**
     * The action passed for next is playCurrentStation, which hands the current station id and
     * type to setRepeatMode.
     */
    private fun switchToNextStation() {
        switchStation(::playCurrentStation, "SolnotoFmPlaybackService.switchToNextStation")
    }

    private fun playCurrentStation() {
        stationPlayer?.setRepeatMode(stationState.stationId, stationState.stationType)
    }

    private fun switchToPreviousStation() {
        switchStation(::playPreviousStation, "SolnotoFmPlaybackService.switchToPreviousStation")
    }

    /**
     * Shared path for next and previous. It logs a switch_station analytics event on every call,
     * then runs switchAction only when the subscription feature is on and the station is ready.
     * Without the subscription, it shows the colour toast instead.
     */
    private fun switchStation(switchAction: () -> Unit, logPlace: String) {
        analytics?.logRecord(
            AnalyticsEvent(
                "switch_station",
                "notification"
            )
        )
        if (stationPlayer == null || !stationState.isReady) {
            notificationManager.createNotification(sessionManager.session)
        }
        if (hasSubscription()) {
            // With a subscription but no station started yet, nothing happens beyond the
            // notification rebuild above.
            if(stationState.isReady) {
                Logger.assertion(logPlace, "Click next from notification: success")
                switchAction()
            }

        } else {
            Logger.assertion(logPlace, "Click next from notification: no subscription")
            showColorToast(stationState.color)
        }

    }

    /**
     * Hands the current station id and type to seekTo on the player.
     */
    private fun playPreviousStation() {
        stationPlayer?.seekTo(
            stationState.stationId,
            stationState.stationType
        )
    }

    /**
     * Returns silently if the provider or a required extra is missing; the playlist is built with
     * null progress.
     */
    private fun playLocalStation(intent: Intent) {
        val localTrackProvider = localTrackProvider ?: return
        val localStation = intent.getParcelableExtra<LocalStation>("localStation") ?: return
        stationState.setStation(localStation)
        val localTracks = intent.getParcelableArrayListExtra<LocalTrack>("localTracks") ?: return

        // The result of buildPlaylist is asserted non-null with !!, so a null playlist throws
        // here.
        playTasks(
            localTrackProvider.buildPlaylist(
                localStation,
                localTracks, null
            )!!
        )
    }

    /**
     * Reads every extra before touching stationState, so a missing progress extra leaves the
     * current station unchanged; the progress goes to buildPlaylist.
     */
    private fun playLocalStationWithState(intent: Intent) {
        val localTrackProvider = localTrackProvider ?: return
        val localStation = intent.getParcelableExtra<LocalStation>("localStation") ?: return
        val localTracks = intent.getParcelableArrayListExtra<LocalTrack>("localTracks") ?: return
        val stationPlaybackState = intent.getParcelableExtra<StationPlaybackProgress>(
            "stationPlaybackState"
        ) ?: return
        stationState.setStation(localStation)
        playTasks(
            localTrackProvider.buildPlaylist(
                localStation,
                localTracks,
                stationPlaybackState
            )!!
        )
    }

    /**
     * Only stream playback checks the lock condition; the local and favorite handlers do not. A
     * blocked request returns before stationState changes.
     */
    private fun playStreamStation(intent: Intent) {
        val pc = playbackLockCheck
        if(pc != null && pc()){
            return
        }
        val streamTrackProvider = streamTrackProvider ?: return
        val streamStation = intent.getParcelableExtra<StreamStation>(
            "streamStation"
        ) ?: return
        stationState.setStation(streamStation)
        // buildFadeInValues turns the station into the tasks passed to the inherited playTasks.
        playTasks(streamTrackProvider.buildFadeInValues(streamStation))
    }

    /**
     * The track name is built from artist and title by TrackNameFormatter and sent with the
     * station alias as a favorite event from the notification.
     */
    private fun sendFavoriteAnalytics(favoriteTrack: FavoriteTrackInfo, stationAlias: String) {
        analytics?.logRecord(
            AnalyticsEvent("favorite", "notification")
                .withParam(
                    "station_alias",
                    stationAlias
                )
                .withParam(
                    "track_name",
                    TrackNameFormatter.formatTrack(
                        favoriteTrack.artist,
                        favoriteTrack.title
                    )
                )
        )
    }

    /**
     * Nothing is shown when the remote config interactor is missing or reports toasts disabled;
     * otherwise the notifier gets the colour and a duration argument of 5000.
     */
    private fun showColorToast(color: Int) {
        val nm = networkMonitor ?: return
        if (!nm.isToastDisabled()) {
            toastPresenter?.show(color, 5000)
        }
    }

    private fun hideAlertNotification() {
        toastPresenter?.cancel()
    }

    /**
     * These action strings are shared by the intent factory, which sets them on intents, and by
     * onCustomAction, which dispatches on them, so both sides depend on the same constants.
     */
    companion object {
        private const val ACTION_PLAY_STREAM = "solnoto.player.service.PlaybackService.playStreamStation"

        private const val ACTION_PLAY_LOCAL = "solnoto.player.service.PlaybackService.playLocalStation"

        private const val ACTION_PLAY_LOCAL_WITH_STATE = "solnoto.player.service.PlaybackService.playLocalStationWithState"

        private const val ACTION_CHANGE_FAVORITE = "solnoto.player.service.PlaybackService.changeTrackFavoriteState"

        private const val ACTION_NEXT = "solnoto.player.service.PlaybackService.switchToNextStation"

        private const val ACTION_PREV = "solnoto.player.service.PlaybackService.switchToPreviousStation"
    }

    /**
     * Builds service intents whose extra keys must match the keys the service handlers read.
     */
    open class StationIntentFactory : PlaybackService.IntentFactory() {

        fun buildStreamIntent(context: Context, streamStation: StreamStation): Intent {
            return createIntent(context, ACTION_PLAY_STREAM).apply {
                putExtra("streamStation", streamStation)
            }
        }

        fun buildLocalIntent(
            context: Context,
            localStation: LocalStation,
            tracks: ArrayList<LocalTrack>,
            stationPlaybackState: StationPlaybackProgress?
        ): Intent {
            // A null progress yields ACTION_PLAY_LOCAL, handled by playLocalStation; a non-null
            // one yields ACTION_PLAY_LOCAL_WITH_STATE, whose handler also requires the progress
            // extra.
            val action = if (stationPlaybackState != null) {
                ACTION_PLAY_LOCAL_WITH_STATE
            } else {
                ACTION_PLAY_LOCAL
            }
            return createIntent(context, action).apply {
                putExtra("localStation", localStation)
                putParcelableArrayListExtra("localTracks", tracks)
                // The progress extra is written even when null; playLocalStation never reads it.
                putExtra("stationPlaybackState", stationPlaybackState)
            }
        }

        fun buildFavoriteIntent(
            context: Context,
            track: FavoriteTrack,
            typeStation: Int,
            stationAlias: String
        ): Intent {
            return createIntent(context, ACTION_CHANGE_FAVORITE).apply {
                putExtra("favoriteTrack", track)
                // fromNotification is not set here, so handleChangeFavorite reads it as false and
                // skips both analytics and the subscription check.
                putExtra("currentStationType", typeStation)
                putExtra("currentStationAlias", stationAlias)
            }
        }
    }

    /**
     * Shared factory instance used by every PlaybackLauncher method.
     */
    object DefaultIntentFactory : StationIntentFactory()

    object DefaultPlaybackLauncher : PlaybackLauncher()

    /**
     * Stream and favorite intents go through startServiceWithFallback, while local intents use
     * startServiceOrLog.
     */
    open class PlaybackLauncher : PlaybackService.ServiceStarter() {

        fun startStreamPlayback(context: Context, streamStation: StreamStation) {
            startServiceWithFallback(
                context,
                DefaultIntentFactory.buildStreamIntent(
                    context,
                    streamStation
                )
            )
        }

        fun startLocalPlayback(
            context: Context, localStation: LocalStation,
            tracks: ArrayList<LocalTrack>,
            stationPlaybackState: StationPlaybackProgress?
        ) {
            startServiceOrLog(
                context,
                DefaultIntentFactory
                    .buildLocalIntent(context, localStation, tracks, stationPlaybackState)
            )
        }

        fun startFavoritePlayback(
            context: Context,
            track: FavoriteTrack,
            typeStation: Int,
            stationAlias: String
        ) {
            startServiceWithFallback(
                context,
                DefaultIntentFactory.buildFavoriteIntent(context, track, typeStation, stationAlias)
            )
        }
    }
}
