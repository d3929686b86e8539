/*
 * Runs media playback as a media browser service, turning start intents into play, pause, stop and
 * skip commands for the ChangeListener supplied by the application's MediaHost. onCreate must run
 * before any command: it fails unless the application implements MediaHost.SessionProvider, and it
 * wires the session storage, notifier and playback holder. A successful play takes audio focus,
 * opens the session once and registers callbacks. Through these callbacks, later playback state
 * changes move the service into or out of the foreground and register or drop the noisy-audio
 * receiver. ServiceStarter and IntentFactory build and send the explicit intents that carry these
 * commands.
 */
package app.playback.service

import android.app.Service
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
import app.player2.MediaHost
import app.player2.ModulePlayer
import app.player2.PlayerNotifier
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import interactor.ChangeListener
import session.SessionStorage
import task.FadeInValue
import util.LazyFactory
import logging.Logger
import android.app.Notification

open class PlaybackService : MediaBrowserServiceCompat() {

    companion object {
        /**
         * Each command is an intent action compared for exact equality in onStartCommand;
         * IntentFactory builds intents carrying these actions.
         */
        private const val ACTION_STOP = "solnoto.player.service.PlaybackService.stop"
        private const val ACTION_PLAY = "solnoto.player.service.PlaybackService.play"
        private const val ACTION_PAUSE = "solnoto.player.service.PlaybackService.pause"
        private const val ACTION_NEXT = "solnoto.player.service.PlaybackService.next"
        private const val ACTION_PREVIOUS = "solnoto.player.service.PlaybackService.previous"
        private const val ACTION_INTERNET_RESTORED = "solnoto.player.service.PlaybackService.restore_internet"
        private const val NOTIFICATION_ID = 999
        /**
         * Set by startServiceWithFallback when the service is started as a foreground service.
         * onStartCommand then calls startForeground at once, which the platform requires after
         * startForegroundService.
         */
        private const val EXTRA_FOREGROUND_FLAG = "foreground_flag"

        private fun createAudioAttributes() = AudioAttributesCompat.Builder()
                .setUsage(AudioAttributesCompat.USAGE_MEDIA)
                .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC)
                .build()

        /**
         * The request always asks for full AUDIOFOCUS_GAIN. When focusListener is null, a new
         * AudioFocusListener bound to this service receives the focus changes.
         */
        private fun createFocusRequest(service: PlaybackService): AudioFocusRequestCompat {
            return AudioFocusRequestCompat.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(service.audioAttributes)
                    .setOnAudioFocusChangeListener(service.focusListener ?: service.AudioFocusListener())
                    .build()
        }

        /**
         * Both helpers are handed to the session as callbacks, so those callbacks can reach the
         * service's private methods.
         */
        private fun refreshNotification(service: PlaybackService) {
            service.buildNotification()
        }

        private fun updateForegroundState(service: PlaybackService) {
            service.updateForeground()
        }

    }

    private lateinit var audioManager: AudioManager
    private val noisyReceiver = NoisyReceiver()
    private val audioAttributes: AudioAttributesCompat by LazyFactory.create { createAudioAttributes() }
    private val focusRequest: AudioFocusRequestCompat by LazyFactory.create { createFocusRequest(this) }

    protected lateinit var sessionManager: SessionStorage
    protected lateinit var notificationManager: PlayerNotifier
    /**
     * Guards startPlaybackSession so the session is opened and its callbacks set only once, until
     * stopPlayback resets it to false.
     */
    private lateinit var isInitialized: AtomicBoolean
    /**
     * Keeps register and unregister of noisyReceiver paired, since updateForeground may reach
     * either one repeatedly.
     */
    private var receiverRegistered = false
    private var focusListener: AudioManager.OnAudioFocusChangeListener? = null
    private var hasAudioFocus = false
    /**
     * Set on a transient focus loss when playback was active, so that regaining focus restarts
     * playback. Cleared once used, or on a permanent loss.
     */
    private var resumeOnFocus = false
    /**
     * True after startForeground succeeded; later foreground requests only rebuild the
     * notification.
     */
    private var foregroundStarted = false
    /**
     * Read by the focus listener to decide whether a transient loss should resume later. Set by
     * startPlayback and playTasks, cleared by pausePlayback and stopPlayback.
     */
    private var playbackActive = false

    @JvmField
    var playbackInteractor: ChangeListener? = null

    protected open fun onInitialize() {
        // override me
    }

    protected open fun onSkipNext() {
        // override me
    }

    protected open fun onSkipPrevious() {
        // override me
    }

    /**
     * Returning false for an action makes onStartCommand stop the service and remove its
     * notification.
     */
    protected open fun onCustomAction(action: String, intent: Intent): Boolean {
        return false
    }

    override fun onCreate() {
        super.onCreate()
        // Throwing here ends creation when the application cannot supply a MediaHost, and nothing
        // below runs.
        if (application !is MediaHost.SessionProvider) {
            throw RuntimeException("Application in not implemented IModulePlayer.Application")
        } else {
            val modulePlayer = (application as MediaHost.SessionProvider).getMediaHost()
            sessionManager = modulePlayer.getSessionStorage()
            // Publishing the session token lets media browser clients connect to the session that
            // sessionManager holds.
            sessionToken = sessionManager.sessionToken
            notificationManager = modulePlayer.getNotificationProvider()
            playbackInteractor = modulePlayer.getPlaybackHolder()
            isInitialized = AtomicBoolean(false)
            receiverRegistered = false
            playbackActive = false

            audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
            hasAudioFocus = false
            resumeOnFocus = false

            // Subclass hook, called last so overrides can use every field set above.
            onInitialize()
        }
    }

    override fun onDestroy() {
        // Releases the receiver and focus before the base class tears down. The first call does
        // nothing when no receiver is registered.
        unregisterNoisyReceiver()
        abandonAudioFocus()
        super.onDestroy()
    }

    /**
     * Every client gets the same root id, and onLoadChildren always returns an empty list, so
     * browsing exposes no items.
     */
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot? {
        return BrowserRoot("solnoto.player.service.PlaybackService", null)
    }

    override fun onLoadChildren(parentId: String, result: Result<List<MediaBrowserCompat.MediaItem>>) {
        result.sendResult(ArrayList())
    }

    @CallSuper
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The foreground flag is handled before the action, so startForeground happens even when
        // the action then shuts the service down.
        if (intent != null && intent.getBooleanExtra(EXTRA_FOREGROUND_FLAG, false)) {
            startForegroundNotification()
        }
        when {
            // A missing intent or action leaves nothing to do, so the service stops and removes
            // its notification.
            intent == null || intent.action == null -> {
                shutdownService(true)
            }
            intent.action == ACTION_STOP -> {
                stopPlayback()
            }
            intent.action == ACTION_PLAY -> {
                startPlayback()
            }
            intent.action == ACTION_PAUSE -> {
                pausePlayback()
            }
            intent.action == ACTION_NEXT -> {
                onSkipNext()
            }
            intent.action == ACTION_PREVIOUS -> {
                onSkipPrevious()
            }
            intent.action == ACTION_INTERNET_RESTORED -> {
                resumeAfterNetworkRestore()
            }
            Intent.ACTION_MEDIA_BUTTON == intent.action -> {
                handleMediaButton(intent)
            }
            else -> {
                // The first branch guarantees the action is non-null here. Actions that no
                // subclass claims also stop the service.
                if (!onCustomAction(intent.action!!, intent)) {
                    shutdownService(true)
                }
            }
        }
        // START_NOT_STICKY keeps the system from recreating the service after it is killed;
        // commands arrive only through new start intents.
        return Service.START_NOT_STICKY
    }

    fun setHasAudioFocus(hasFocus: Boolean) {
        hasAudioFocus = hasFocus
    }

    fun setResumeOnFocus(resume: Boolean) {
        resumeOnFocus = resume
    }

    /**
     * Plays only when no subclass block applies, focus is held or granted, and play() returns
     * true; then the session is opened once and playbackActive is set. Every other outcome
     * releases the notification but leaves the service running. The exception is a missing
     * interactor, which also shuts the service down.
     */
    protected fun startPlayback() {
        if (playbackInteractor == null) {
            notificationManager.release()
            Logger.log("Playback tasks interactor is not initialized")
            shutdownService()
            return
        }
        if (!isPlayBlocked && requestAudioFocus()) {
            val isPlaySuccess = playbackInteractor?.play() ?: false
            if (isPlaySuccess) {
                startPlaybackSession()
                playbackActive = true
                return
            }
        }
        notificationManager.release()
    }

    /**
     * Focus is given up and the interactor stopped before the notification is released.
     * isInitialized is reset so the next play opens the session again, and only then does the
     * service remove its notification and stop.
     */
    protected fun stopPlayback() {
        abandonAudioFocus()
        // playbackActive is cleared only when stop() yields a non-null result; otherwise the
        // message is logged.
        playbackInteractor?.stop() ?.apply {  playbackActive = false }
            ?: Logger.log("Playback tasks interactor is not initialized")
        notificationManager.release()
        isInitialized.set(false)
        shutdownService(true)
    }

    /**
     * When a subclass returns true, startPlayback releases the notification instead of playing;
     * playTasks does not check this.
     */
    protected open val isPlayBlocked: Boolean
        get() = false

    private fun registerNoisyReceiver() {
        if (!receiverRegistered) {
            registerReceiver(noisyReceiver, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
            receiverRegistered = true
        }
    }

    private fun unregisterNoisyReceiver() {
        // The flag is cleared before unregistering, so a failed call still leaves the state marked
        // as unregistered. An IllegalArgumentException for an unknown receiver is logged and
        // ignored.
        if (receiverRegistered) {
            receiverRegistered = false
            try {
                unregisterReceiver(noisyReceiver)
            } catch (ignore: IllegalArgumentException) {
                Logger.logError(ignore, true)
            }
        }
    }

    /**
     * Passing true also removes the notification; the default false leaves it showing after the
     * service leaves the foreground.
     */
    private fun removeFromForeground(needRemoveNotification: Boolean = false) {
        stopForeground(needRemoveNotification)
        foregroundStarted = false
    }

    /**
     * Any exception while building the notification or entering the foreground is ignored.
     * foregroundStarted stays unchanged, so a later call tries startForeground again.
     */
    private fun startForegroundNotification() {
        try {
            if (foregroundStarted) {
                buildNotification()
            } else {
                startForeground(NOTIFICATION_ID, buildNotification())
                foregroundStarted = true
            }
        } catch (ignore: Exception) {
            //skip
        }
    }

    /**
     * Leaves the foreground before stopSelf; only callers passing true also remove the
     * notification.
     */
    private fun shutdownService(needRemoveNotification: Boolean = false) {
        removeFromForeground(needRemoveNotification)
        stopSelf()
    }

    /**
     * When focus is already held, no new request is made and full volume is restored, undoing a
     * duck to 0.3. Otherwise only an AUDIOFOCUS_REQUEST_GRANTED result counts; any other result
     * leaves hasAudioFocus false, and callers then skip playing.
     */
    private fun requestAudioFocus(): Boolean {
        if (hasAudioFocus) {
            playbackInteractor?.setVolume(1.0f)
                    ?: Logger.log("Playback tasks interactor is not initialized")
        } else {
            val focusRequestResult = AudioManagerCompat.requestAudioFocus(audioManager, focusRequest)
            hasAudioFocus = focusRequestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        }
        return hasAudioFocus
    }

    private fun abandonAudioFocus() {
        // Abandoning is unconditional and resets both the flag and the listener, so the next
        // request starts anew.
        AudioManagerCompat.abandonAudioFocusRequest(audioManager, focusRequest)
        hasAudioFocus = false
        focusListener = null
    }

    private fun startPlaybackSession() {
        // compareAndSet ensures that only the first successful play after creation or stopPlayback
        // opens the session and registers the callbacks; later plays skip this step.
        if (isInitialized.compareAndSet(false, true)) {
            sessionManager.openSession()
            // first callback refreshes the notification, second follows playback state changes
            sessionManager.setCallbacks({ refreshNotification(this) }, { updateForegroundState(this) })
        }
    }


    private fun buildNotification(): Notification? {
        return notificationManager.createNotification(sessionManager.session)
    }

    private fun updateForeground() {
        val playbackState = sessionManager.playbackState
        // Buffering counts as playing, so the service keeps its foreground status and noisy
        // receiver while media loads.
        val isPlaying = playbackState == PlaybackStateCompat.STATE_PLAYING || playbackState == PlaybackStateCompat.STATE_BUFFERING
        if (isPlaying) {
            registerNoisyReceiver()
            startForegroundNotification()
        } else {
            // When not playing, the notification is rebuilt, but the service does not leave the
            // foreground here; pausePlayback does that.
            buildNotification()
            unregisterNoisyReceiver()
        }
    }

    protected fun pausePlayback() {
        if (playbackInteractor == null) {
            notificationManager.release()
            Logger.log("Playback tasks interactor is not initialized")
            shutdownService()
            return
        }
        // A failed pause releases the notification. playbackActive is cleared and the foreground
        // left in both cases, so after a successful pause the notification stays visible.
        val isPauseSuccess = playbackInteractor?.pause() ?: false
        if (!isPauseSuccess) {
            notificationManager.release()
        }
        playbackActive = false
        removeFromForeground()
    }

    /**
     * Play tasks
     */
    protected fun playTasks(tasks: List<FadeInValue>) {
        // Unlike startPlayback, this ignores isPlayBlocked, checks no result, and releases nothing
        // when focus is refused.
        if (playbackInteractor != null) {
            if (requestAudioFocus()) {
                startPlaybackSession()
                playbackInteractor?.playTasks(tasks)
                playbackActive = true
            }
        } else {
            Logger.log("Playback tasks interactor is not initialized")
        }
    }

    private fun resumeAfterNetworkRestore() {
        // Resumes only while focus is held, and cancels a pending resume-on-focus since playback
        // restarts here. STATE_BUFFERING is not excluded, so a buffering session is started again.
        if (hasAudioFocus) {
            resumeOnFocus = false
            if (sessionManager.playbackState != PlaybackStateCompat.STATE_PLAYING) {
                startPlayback()
            }
        }
    }

    private fun handleMediaButton(intent: Intent) {
        val ke = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
        if (ke != null) {
            // Only ACTION_DOWN is handled, so each press and release pair runs one command.
            if (ke.action == KeyEvent.ACTION_DOWN) {
                // Key codes not listed here stop the service without removing its notification.
                when (ke.keyCode) {
                    KeyEvent.KEYCODE_MEDIA_PLAY -> startPlayback()
                    KeyEvent.KEYCODE_MEDIA_PAUSE -> pausePlayback()
                    // Toggles: playing or buffering pauses, and any other state starts playback.
                    KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_HEADSETHOOK -> if (sessionManager.playbackState == PlaybackStateCompat.STATE_PLAYING || sessionManager.playbackState == PlaybackStateCompat.STATE_BUFFERING) pausePlayback() else startPlayback()
                    KeyEvent.KEYCODE_MEDIA_STOP -> stopPlayback()
                    KeyEvent.KEYCODE_NAVIGATE_PREVIOUS, KeyEvent.KEYCODE_MEDIA_PREVIOUS -> onSkipPrevious()
                    KeyEvent.KEYCODE_NAVIGATE_NEXT, KeyEvent.KEYCODE_MEDIA_NEXT -> onSkipNext()
                    else -> shutdownService()
                }
            }
        }
    }

    /**
     * Focus changes drive playback. A permanent loss pauses for good, and a transient loss pauses
     * and remembers whether to resume. Ducking lowers the volume to 0.3 while playing on. A gain
     * resumes only if a resume was remembered.
     */
    private inner class AudioFocusListener : AudioManager.OnAudioFocusChangeListener {
        override fun onAudioFocusChange(focusChange: Int) {
            // hasAudioFocus is true only for a gain, so startPlayback on a gain reuses the focus
            // instead of asking again.
            setHasAudioFocus(focusChange == AudioManager.AUDIOFOCUS_GAIN)
            if (playbackInteractor == null) {
                Logger.log("Playback tasks interactor is not initialized")
            } else {
                when (focusChange) {
                    AudioManager.AUDIOFOCUS_LOSS -> {
                        setResumeOnFocus(false)
                        pausePlayback()
                    }
                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                        // Must run before pausePlayback, which clears playbackActive; with the
                        // order swapped, a resume would never be remembered.
                        setResumeOnFocus(playbackActive)
                        pausePlayback()
                    }
                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                        // playbackActive stays true while ducked, so a later transient loss still
                        // remembers to resume.
                        setResumeOnFocus(playbackActive)
                        playbackInteractor?.setVolume(.3f)
                    }
                    AudioManager.AUDIOFOCUS_GAIN -> {
                        if (shouldResumeOnFocus()) {
                            playbackInteractor?.setVolume(1.0f)
                            setResumeOnFocus(false)
                            // If already playing, as after ducking, only the restored volume is
                            // needed.
                            if (sessionManager.playbackState != PlaybackStateCompat.STATE_PLAYING) {
                                startPlayback()
                            }
                        }
                    }
                }
            }
        }
    }

    private inner class NoisyReceiver : BroadcastReceiver() {
        /**
         * Registered only while the session reports playing or buffering. Audio becoming noisy,
         * such as headphones being unplugged, pauses playback.
         */
        override fun onReceive(context: Context, intent: Intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
                pausePlayback()
            }
        }
    }

    fun shouldResumeOnFocus(): Boolean {
        return resumeOnFocus
    }

    object DefaultServiceStarter : ServiceStarter()

    /**
     * Sends command intents to the service. Stop uses a plain startService, and a failure is only
     * logged. The other commands retry as a foreground service when startService throws
     * IllegalStateException, as Android does for background starts.
     */
    open class ServiceStarter {

        fun startStop(context: Context) {
            startServiceOrLog(context, DefaultIntentFactory.stopIntent(context))
        }

        fun startPlay(context: Context) {
            startServiceWithFallback(context, DefaultIntentFactory.playIntent(context))
        }

        fun startPause(context: Context) {
            startServiceWithFallback(context, DefaultIntentFactory.pauseIntent(context))
        }

        fun startNext(context: Context) {
            startServiceWithFallback(context, DefaultIntentFactory.nextIntent(context))
        }

        fun startPrevious(context: Context) {
            startServiceWithFallback(context, DefaultIntentFactory.previousIntent(context))
        }

        fun startRestoreInternet(context: Context) {
            startServiceWithFallback(context, DefaultIntentFactory.restoreInternetIntent(context))
        }

        fun startServiceWithFallback(context: Context, intent: Intent) {
            try {
                context.applicationContext.startService(intent)
            } catch (ex: IllegalStateException) {
                try {
                    // The flag tells onStartCommand to call startForeground, which must follow
                    // startForegroundService.
                    intent.putExtra(EXTRA_FOREGROUND_FLAG, true)
                    ContextCompat.startForegroundService(context.applicationContext, intent)
                } catch (ex: Exception) {
                    Logger.logError(ex, false)
                }
            }
        }

        fun startServiceOrLog(context: Context, intent: Intent) {
            try {
                context.applicationContext.startService(intent)
            } catch (ex: IllegalStateException) {
                Logger.logError(ex, true)
            }
        }
    }

    object DefaultIntentFactory : IntentFactory()

    open class IntentFactory {

        fun stopIntent(context: Context): Intent {
            return createIntent(context, ACTION_STOP)
        }

        fun playIntent(context: Context): Intent {
            return createIntent(context, ACTION_PLAY)
        }

        fun pauseIntent(context: Context): Intent {
            return createIntent(context, ACTION_PAUSE)
        }

        fun nextIntent(context: Context): Intent {
            return createIntent(context, ACTION_NEXT)
        }

        fun previousIntent(context: Context): Intent {
            return createIntent(context, ACTION_PREVIOUS)
        }

        fun restoreInternetIntent(context: Context): Intent {
            return createIntent(context, ACTION_INTERNET_RESTORED)
        }

        /**
         * Targets the class returned by ModulePlayer.getServiceClass(), through the application
         * context, with the command as the intent action.
         */
        fun createIntent(context: Context, action: String): Intent {
            val intent = Intent(context.applicationContext, ModulePlayer.getServiceClass())
            intent.action = action
            return intent
        }
    }


}
