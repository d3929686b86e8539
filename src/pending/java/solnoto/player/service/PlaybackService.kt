/*
 * Runs a media browser service that plays audio through a PlaybackInteractor supplied by the
 * application, and reacts to start commands, media buttons, audio focus changes and
 * headphone-unplug broadcasts. Other components build action intents with IntentBuilder and send
 * them through ServiceLauncher, and onStartCommand routes each action to play, pause, stop, skip
 * or custom hooks. onCreate must run first: it takes the session manager, notification manager and
 * interactor from the application, and it throws if the application does not implement
 * ModulePlayer.Application. Playback requests audio focus before it starts, then opens the session
 * once, and the session's listeners keep the notification and foreground state in step with
 * playback. Subclasses supply skipping, custom actions, readiness and blocking through the open
 * methods.
 */
package solnoto.player.service

import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import androidx.annotation.CallSuper
import androidx.core.content.ContextCompat
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import androidx.media.MediaBrowserServiceCompat
import nl.ModulePlayer
import nl.NotificationManager
import nl.PlayerServiceLocator
import ol.PlaybackInteractor
import pl.SessionManager
import sl.PlaybackTask
import ul.Logger
import java.util.concurrent.atomic.AtomicBoolean

open class PlaybackService : MediaBrowserServiceCompat() {

    companion object {
        private const val NOTIFICATION_ID = 999
    }

    /**
     * Shared singletons: ServiceLauncher builds every intent through ServiceIntentBuilder, so the
     * action strings it sends are the ones onStartCommand matches.
     */
    object ServiceIntentBuilder : IntentBuilder()
    object PlaybackLauncher : ServiceLauncher()

    open class IntentBuilder {

        /**
         * Each action string here must match a branch of onStartCommand exactly. Any other string
         * falls to its else branch, where the service shuts down unless handleCustomAction claims
         * it.
         */
        fun nextIntent(context: Context): Intent {
            return buildIntent(context, "solnoto.player.service.PlaybackService.next")
        }

        fun previousIntent(context: Context): Intent {
            return buildIntent(context, "solnoto.player.service.PlaybackService.previous")
        }

        fun pauseIntent(context: Context): Intent {
            return buildIntent(context, "solnoto.player.service.PlaybackService.pause")
        }

        fun playIntent(context: Context): Intent {
            return buildIntent(context, "solnoto.player.service.PlaybackService.play")
        }

        /**
         * The service acts on this action only while it holds audio focus; otherwise the intent
         * changes nothing.
         */
        fun restoreInternetIntent(context: Context): Intent {
            return buildIntent(context, "solnoto.player.service.PlaybackService.restore_internet")
        }

        fun stopIntent(context: Context): Intent {
            return buildIntent(context, "solnoto.player.service.PlaybackService.stop")
        }

        /**
         * The target component comes from PlayerServiceLocator.serviceClass() rather than from
         * this class, and the application context is used as the source.
         */
        fun buildIntent(context: Context, action: String): Intent {
            return Intent(
                context.applicationContext, PlayerServiceLocator.serviceClass()
            ).apply {
                this.action = action
            }
        }
    }

    open class ServiceLauncher {

        fun sendNext(context: Context) {
            startServiceCompat(context, ServiceIntentBuilder.nextIntent(context))
        }

        fun sendPrevious(context: Context) {
            startServiceCompat(context, ServiceIntentBuilder.previousIntent(context))
        }

        fun sendPause(context: Context) {
            startServiceCompat(context, ServiceIntentBuilder.pauseIntent(context))
        }

        fun sendPlay(context: Context) {
            startServiceCompat(context, ServiceIntentBuilder.playIntent(context))
        }

        fun sendRestoreInternet(context: Context) {
            startServiceCompat(context, ServiceIntentBuilder.restoreInternetIntent(context))
        }

        fun sendStop(context: Context) {
            // Stop goes through startServiceQuietly, so a stop sent while a background start is
            // refused is logged and dropped. It is not retried as a foreground start.
            startServiceQuietly(context, ServiceIntentBuilder.stopIntent(context))
        }

        /**
         * If a plain start throws IllegalStateException, the intent is marked with foreground_flag
         * and retried with startForegroundService. onStartCommand sees that flag and calls
         * showForeground at once. A failure of the retry is logged and not thrown.
         */
        fun startServiceCompat(context: Context, intent: Intent) {
            try {
                context.applicationContext.startService(intent)
            } catch (e: IllegalStateException) {
                // background start not allowed: fall back to a foreground start
                try {
                    intent.putExtra("foreground_flag", true)
                    ContextCompat.startForegroundService(context.applicationContext, intent)
                } catch (t: Exception) {
                    Logger.logError(t, false)
                }
            }
        }

        /**
         * Makes a single attempt: an IllegalStateException is logged and the intent is discarded.
         */
        fun startServiceQuietly(context: Context, intent: Intent) {
            try {
                context.applicationContext.startService(intent)
            } catch (e: IllegalStateException) {
                Logger.logError(e, true)
            }
        }
    }

    /**
     * Built once, on first use. abandonFocus later passes this same instance, so it releases
     * exactly the request that was granted. The listener it captured stays attached even after
     * focusListener is cleared.
     */
    private val focusRequest: AudioFocusRequestCompat by lazy {
        AudioFocusRequestCompat.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(
            audioAttributes
        ).setOnAudioFocusChangeListener(focusListener ?: AudioFocusListener()).build()
    }

    private val audioAttributes: AudioAttributesCompat by lazy {
        AudioAttributesCompat.Builder().setUsage(AudioAttributesCompat.USAGE_MEDIA)
            .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC).build()
    }

    private val noisyReceiver = NoisyReceiver()

    /**
     * Set true after a successful play and false on pause or stop. On a transient focus loss it
     * decides whether to resume later.
     */
    private var wasPlaying: Boolean = false
    /**
     * Caches the last focus result, and the focus listener updates it. While it is true,
     * requestFocus makes no new system request.
     */
    private var hasAudioFocus: Boolean = false
    /**
     * Ensures startForeground is called only once for each stretch in the foreground.
     * removeFromForeground resets it.
     */
    private var foregroundStarted: Boolean = false
    /**
     * Set on a transient loss or duck if playback was running. It is consumed on AUDIOFOCUS_GAIN
     * to restore volume and resume.
     */
    private var resumeAfterFocus: Boolean = false
    /**
     * Keeps the noisy receiver from being registered or unregistered twice.
     */
    private var receiverRegistered: Boolean = false

    private var focusListener: AudioManager.OnAudioFocusChangeListener? = null

    protected lateinit var sessionManager: SessionManager
    protected lateinit var notificationManager: NotificationManager
    /**
     * Makes the session open only once, until stopPlayback sets it back to false.
     */
    private lateinit var isInitialized: AtomicBoolean
    private lateinit var audioManager: AudioManager

    var playbackInteractor: PlaybackInteractor? = null

    /**
     * If focus is already held, no request is made and the volume is reset to 1.0, which undoes an
     * earlier duck to 0.3. A denied request leaves the flag false, and play then cancels the
     * notification.
     */
    private fun requestFocus(): Boolean {
        if (!hasAudioFocus) {
            hasAudioFocus = AudioManagerCompat.requestAudioFocus(
                audioManager, focusRequest
            ) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        } else {
            if (playbackInteractor != null) {
                playbackInteractor?.setVolume(1.0f)
            } else {
                Logger.log("Playback tasks interactor is not initialized")
            }
        }
        return hasAudioFocus
    }

    /**
     * The first call promotes the service with the built notification. Later calls only build the
     * notification again through notificationManager.
     */
    private fun showForeground() {
        if (foregroundStarted) {
            buildNotification()
        } else {
            startForeground(NOTIFICATION_ID, buildNotification())
            foregroundStarted = true
        }
    }

    /**
     * Leaves the foreground state first and then stops the service. The flag decides whether the
     * notification stays.
     */
    private fun shutdownService(removeNotification: Boolean) {
        removeFromForeground(removeNotification)
        stopSelf()
    }

    /**
     * Releases the receiver and audio focus before the framework tears the service down.
     */
    override fun onDestroy() {
        unregisterNoisyReceiver()
        abandonFocus()
        super.onDestroy()
    }

    /**
     * The flag is cleared before unregistering. An IllegalArgumentException from an unregistered
     * receiver is therefore logged once and not hit again.
     */
    private fun unregisterNoisyReceiver() {
        if (receiverRegistered) {
            receiverRegistered = false
            try {
                unregisterReceiver(noisyReceiver)
            } catch (e: IllegalArgumentException) {
                Logger.logError(e, true)
            }
        }
    }

    private fun abandonFocus() {
        AudioManagerCompat.abandonAudioFocusRequest(audioManager, focusRequest)
        hasAudioFocus = false
        focusListener = null
    }

    /**
     * Runs from the session listener when playback state changes. Playing or buffering registers
     * the noisy receiver and enters the foreground. Any other state rebuilds the notification,
     * drops the receiver and leaves the foreground but keeps the notification showing.
     */
    private fun togglePlayPause() {
        val state = sessionManager.getPlaybackState()
        if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING) {
            registerNoisyReceiver()
            showForeground()
        } else {
            buildNotification()
            unregisterNoisyReceiver()
            removeFromForeground(false)
        }
    }

    /**
     * Only ACTION_DOWN events are acted on, so one press with its matching ACTION_UP triggers a
     * single action. Play/pause and the headset hook count buffering as playing. Any other key
     * code shuts the service down and keeps the notification.
     */
    private fun handleMediaButton(intent: Intent) {
        val keyEvent = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
        if (keyEvent == null || keyEvent.action != KeyEvent.ACTION_DOWN) return
        when (keyEvent.keyCode) {
            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                play()
            }
            KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                pause()
            }
            KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_NAVIGATE_NEXT -> {
                skipNext()
            }
            KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.KEYCODE_NAVIGATE_PREVIOUS -> {
                skipPrevious()
            }
            KeyEvent.KEYCODE_MEDIA_STOP -> {
                stopPlayback()
            }
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_HEADSETHOOK -> {
                val state = sessionManager.getPlaybackState()
                if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING) {
                    pause()
                } else {
                    play()
                }
            }
            else -> {
                shutdownService(false)
            }
        }
    }

    private fun openSessionIfNeeded() {
        // compareAndSet lets exactly one caller open the session and register the notification and
        // toggle listeners. Later plays skip this step until stopPlayback resets the flag.
        if (isInitialized.compareAndSet(false, true)) {
            sessionManager.openSession()
            sessionManager.setListeners(
                { buildNotification() }, { togglePlayPause() }
            )
        }
    }

    private fun restoreAfterInternet() {
        if (hasAudioFocus) {
            // Clearing the resume flag keeps a later focus gain from calling play again after this
            // resume.
            resumeAfterFocus = false
            if (sessionManager.getPlaybackState() != PlaybackStateCompat.STATE_PLAYING) {
                play()
            }
        }
    }

    private fun registerNoisyReceiver() {
        if (!receiverRegistered) {
            registerReceiver(noisyReceiver, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
            receiverRegistered = true
        }
    }

    /**
     * Passing false keeps the notification visible after leaving the foreground; passing true
     * removes it.
     */
    private fun removeFromForeground(removeNotification: Boolean) {
        stopForeground(removeNotification)
        foregroundStarted = false
    }

    /**
     * Works in a fixed order. It abandons focus first, then stops the interactor and cancels the
     * notification. It then resets the session flag so the next play reopens the session, and
     * finally stops the service. wasPlaying is cleared only when an interactor exists.
     */
    protected fun stopPlayback() {
        abandonFocus()
        if (playbackInteractor != null) {
            playbackInteractor?.stop()
            wasPlaying = false
        } else {
            Logger.log("Playback tasks interactor is not initialized")
        }
        notificationManager.cancel()
        isInitialized.set(false)
        shutdownService(true)
    }

    /**
     * sessionToken is set here so that browser clients can connect. onReady runs last, after every
     * field it might use has been set.
     */
    override fun onCreate() {
        super.onCreate()
        if (application !is ModulePlayer.Application) {
            throw RuntimeException("Application in not implemented IModulePlayer.Application")
        } else {
            (application as ModulePlayer.Application).getModulePlayer().let {
                sessionManager = it.getSessionManager()
                sessionToken = sessionManager.getSessionToken()
                notificationManager = it.getNotificationManager()
                playbackInteractor = it.getPlaybackInteractor()
            }
            isInitialized = AtomicBoolean(false)
            receiverRegistered = false
            wasPlaying = false
            audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            hasAudioFocus = false
            resumeAfterFocus = false
            onReady()
        }
    }

    @CallSuper
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // set when the service had to be started via startForegroundService
        if (intent != null && intent.getBooleanExtra("foreground_flag", false)) {
            showForeground()
        }
        val action = intent?.action
        // A null intent or missing action gives no work to do, so the service stops and removes
        // its notification.
        if (intent == null || action == null) {
            shutdownService(true)
            return START_NOT_STICKY
        }
        // Every branch returns START_NOT_STICKY, so the system does not recreate the service after
        // killing it.
        when (action) {
            "android.intent.action.MEDIA_BUTTON" -> {
                handleMediaButton(intent)
                return START_NOT_STICKY
            }
            "solnoto.player.service.PlaybackService.play" -> {
                play()
                return START_NOT_STICKY
            }
            "solnoto.player.service.PlaybackService.pause" -> {
                pause()
                return START_NOT_STICKY
            }
            "solnoto.player.service.PlaybackService.restore_internet" -> {
                restoreAfterInternet()
                return START_NOT_STICKY
            }
            "solnoto.player.service.PlaybackService.next" -> {
                skipNext()
                return START_NOT_STICKY
            }
            "solnoto.player.service.PlaybackService.previous" -> {
                skipPrevious()
                return START_NOT_STICKY
            }
            "solnoto.player.service.PlaybackService.stop" -> {
                stopPlayback()
                return START_NOT_STICKY
            }
            else -> {
                // Unknown actions go to the subclass hook. A false result means nothing handled
                // the action, and the service stops.
                if (!handleCustomAction(action, intent)) {
                    shutdownService(true)
                }
                return START_NOT_STICKY
            }
        }
    }

    /**
     * If the interactor does not report a successful pause, the notification is cancelled. In
     * either case the service leaves the foreground with the notification kept. Without an
     * interactor, the service shuts down.
     */
    protected fun pause() {
        if (playbackInteractor != null) {
            if (playbackInteractor?.pause() != true) {
                notificationManager.cancel()
            }
            wasPlaying = false
            removeFromForeground(false)
        } else {
            notificationManager.cancel()
            Logger.log("Playback tasks interactor is not initialized")
            shutdownService(false)
        }
    }

    /**
     * Three checks run in order and stop at the first failure. Example: isBlocked returns true, so
     * focus is never requested, play is never called and the notification is cancelled. The
     * service keeps running.
     */
    protected fun play() {
        if (playbackInteractor != null) {
            if (!isBlocked() && requestFocus() && playbackInteractor?.play() == true) {
                openSessionIfNeeded()
                wasPlaying = true
            } else {
                notificationManager.cancel()
            }
        } else {
            notificationManager.cancel()
            Logger.log("Playback tasks interactor is not initialized")
            shutdownService(false)
        }
    }

    /**
     * Unlike play, this skips the isBlocked check and ignores the interactor's result. If focus is
     * denied, nothing happens and the notification is left as it is.
     */
    protected fun playTasks(tasks: List<PlaybackTask>) {
        if (playbackInteractor != null) {
            if (requestFocus()) {
                openSessionIfNeeded()
                if (playbackInteractor != null) {
                    playbackInteractor?.playTasks(tasks)
                }
                wasPlaying = true
            }
        } else {
            Logger.log("Playback tasks interactor is not initialized")
        }
    }

    override fun onLoadChildren(
        parentId: String, result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>
    ) {
        // Returns an empty list for every parent id, so browsing clients see no items.
        result.sendResult(mutableListOf())
    }

    override fun onGetRoot(
        clientPackageName: String, clientUid: Int, rootHints: Bundle?
    ): MediaBrowserServiceCompat.BrowserRoot? {
        // Grants the same root to every client, whatever clientPackageName and clientUid they
        // send.
        return MediaBrowserServiceCompat.BrowserRoot("solnoto.player.service.PlaybackService", null)
    }

    protected open fun skipNext() {
    }

    protected open fun skipPrevious() {
    }

    protected open fun handleCustomAction(action: String, intent: Intent): Boolean {
        return false
    }

    protected open fun onReady() {
    }

    /**
     * Returning true makes play cancel the notification without requesting focus. playTasks does
     * not consult this check.
     */
    protected open fun isBlocked(): Boolean {
        return false
    }

    private fun buildNotification(): Notification {
        // Built from the session's current notification content. showForeground passes the result
        // to startForeground on its first call.
        return notificationManager.createNotification(sessionManager.getNotificationContent())
    }

    /**
     * These accessors are the focus listener's way to reach the service's focus and resume flags.
     */
    fun setHasAudioFocus(hasFocus: Boolean) {
        hasAudioFocus = hasFocus
    }

    fun isResumeAfterFocus(): Boolean {
        return resumeAfterFocus
    }

    fun setResumeAfterFocus(resume: Boolean) {
        resumeAfterFocus = resume
    }

    private inner class AudioFocusListener : AudioManager.OnAudioFocusChangeListener {

        /**
         * hasAudioFocus becomes true only on AUDIOFOCUS_GAIN, so after any loss or duck the next
         * requestFocus asks the system again. Example of a transient loss while playing:
         * resumeAfterFocus becomes true, then pause clears wasPlaying. On gain, the volume returns
         * to 1.0, the flag is cleared, and play runs because the state is not STATE_PLAYING.
         */
        override fun onAudioFocusChange(focusChange: Int) {
            setHasAudioFocus(focusChange == AudioManager.AUDIOFOCUS_GAIN)
            if (playbackInteractor != null) {
                when (focusChange) {
                    AudioManager.AUDIOFOCUS_GAIN -> {
                        if (isResumeAfterFocus()) {
                            playbackInteractor?.setVolume(1.0f)
                            setResumeAfterFocus(false)
                            if (sessionManager.getPlaybackState() != PlaybackStateCompat.STATE_PLAYING) {
                                play()
                            }
                        }
                    }
                    AudioManager.AUDIOFOCUS_LOSS -> {
                        // A permanent loss clears the resume flag, so a later gain does not
                        // restart playback.
                        setResumeAfterFocus(false)
                        pause()
                    }
                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                        // The flag is read from wasPlaying before pause clears it; swapping these
                        // two lines would always store false.
                        setResumeAfterFocus(wasPlaying)
                        pause()
                    }
                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                        // Nothing is paused here, but the flag is still set so that the next gain
                        // restores full volume.
                        setResumeAfterFocus(wasPlaying)
                        // duck: keep playing at a lowered volume
                        playbackInteractor?.setVolume(0.3f)
                    }
                }
            } else {
                Logger.log("Playback tasks interactor is not initialized")
            }
        }
    }

    private inner class NoisyReceiver : BroadcastReceiver() {
        /**
         * Registered only while the session is playing or buffering. It pauses when the system
         * reports that audio output is becoming noisy, for example when headphones are unplugged.
         */
        override fun onReceive(context: Context, intent: Intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
                pause()
            }
        }
    }
}
