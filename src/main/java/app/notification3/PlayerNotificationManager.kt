package app.notification3

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media.session.MediaButtonReceiver
import app.image.ImageOptions
import app.player2.PlayerNotifier
import app.stations2.UriStationImagesProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.NotificationTarget
import com.bumptech.glide.request.transition.Transition
import config.RemoteConfigInteractor
import fm.solnoto.core.entity.favorite.FavoriteTrack
import fm.solnoto.core.service.player.SolnotoFmPlaybackService
import intents.PendingIntentFlags
import logging.Logger
import subscription.CheckSubscriptionUseCase
import solnoto.fm.R
import solnoto.fm.ui.player.PlayerActivity

/**
 * Manages media player notifications, including creating and posting notifications for media playback.
 * Implements the [PlayerNotifier] interface to handle notifications related to media sessions.
 *
 * @param context The application context for notification management.
 * @param checkSubscriptionUseCase The use case for checking subscription status.
 * @param remoteConfig The remote configuration interactor for checking configuration settings.
 */
class PlayerNotificationManager(
    private val context: Context,
    private val checkSubscriptionUseCase: CheckSubscriptionUseCase,
    private val remoteConfig: RemoteConfigInteractor
) : PlayerNotifier {

    /**
     * Custom target for loading media artwork after the notification is built.
     *
     * @param controller The session's controller, whose current metadata must still name the artwork.
     * @param artUrl The URL of the artwork to be loaded.
     * @param builder The notification builder to set the large icon.
     * @param manager The notification manager to post the updated notification.
     */
    private class MediaArtTarget(
        private val controller: MediaControllerCompat,
        private val artUrl: String?,
        private val builder: NotificationCompat.Builder,
        private val manager: PlayerNotificationManager
    ) : CustomTarget<Bitmap>() {

        override fun onLoadCleared(placeholder: Drawable?) {}

        /**
         * Called when the image resource is ready.
         * Sets the large icon of the notification and posts it.
         *
         * @param resource The loaded bitmap resource for the artwork.
         * @param transition The transition type for the image loading.
         */
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            // Ensure the artwork URL matches the current metadata
            if (controller.metadata?.getString(MediaMetadataCompat.METADATA_KEY_ART_URI) == artUrl) {
                // This mutates the shared builder, so the rebuilt notification keeps every action
                // and text set before the artwork finished loading.
                builder.setLargeIcon(resource) // Set the artwork as the notification's large icon
                val notification = builder.build() // Rebuild the notification with the updated artwork
                // Reposting under the same ID replaces the text-only notification posted earlier
                // with one that carries the artwork.
                manager.postNotification(notification) // Post the notification
            }
        }
    }

    /**
     * The channel must exist before any notification is posted on API 26+, otherwise the system
     * drops notifications for an unknown channel; creating it again with the same ID is harmless.
     */
    init {
        // Create the notification channel if necessary
        createNotificationChannelIfNeeded()
    }

    /**
     * Creates a notification channel for media playback notifications if the Android version is 8.0 or higher.
     * This is required for Android 8.0 (API level 26) and above to manage notification behavior.
     */
    private fun createNotificationChannelIfNeeded() {
        // Only create the channel if the SDK version is 26 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName =
                context.getString(R.string.notification_channel_name) // Get the channel name from resources
            // Low importance keeps the channel silent, which matters because the notification is
            // reposted on every track or state change.
            val priority =
                NotificationManager.IMPORTANCE_LOW // Set the notification priority to low
            val channel =
                NotificationChannel(PLAYER_CHANNEL_ID, channelName, priority).apply {
                    // The player notification is persistent, so an app-icon badge for it would
                    // carry no information.
                    setShowBadge(false) // Prevent showing badges on app icon
                }

            // Retrieve the NotificationManager and create the notification channel
            val manager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            manager?.createNotificationChannel(channel) ?: Logger.d(
                "NotificationManager is null!"
            ) // Log error if manager is null
        }
    }

    /**
     * Creates a media playback notification based on the given media session.
     * This function builds the notification and sends a widget update.
     *
     * @param session The MediaSessionCompat object containing the media playback session.
     * @return The constructed notification.
     */
    override fun createNotification(session: MediaSessionCompat): Notification {
        // The widget is refreshed on every notification rebuild so it tracks the same playback
        // state as the notification.
        sendWidgetUpdate() // Send a widget update to refresh the widget UI
        // Posting here as well as returning lets a caller pass the same object to startForeground
        // while the shade already shows it.
        return postNotification(createNotification2(session)) // Build and post the notification
    }

    /**
     * Releases resources and stops the widget updates by sending a broadcast to disable the widget.
     * This function is called when the notification is no longer needed.
     */
    override fun release() {
        sendToWidgets("solnoto.fm.STOP_WIDGET") // Broadcast the intent to stop the widget updates
    }

    /**
     * Builds the media-style playback notification with controls and displays the currently playing track information.
     * The notification includes media playback controls (previous, play/pause, next, like) and artist/track details.
     *
     * @param session The MediaSessionCompat object containing the current media session.
     * @return The constructed notification.
     */
    private fun buildMediaNotification(session: MediaSessionCompat): Notification {
        // Start building the notification with media channel
        val builder = NotificationCompat.Builder(context, PLAYER_CHANNEL_ID)

        // Retrieve the media controller and the current playback state
        val controller = session.controller
        // A null playback state throws here; the caller must set a state on the session before
        // asking for a notification.
        val isPlaying = controller.playbackState.state == PlaybackStateCompat.STATE_PLAYING
        val metadata = controller.metadata

        // Create pending intents for media buttons (next, previous, play/pause)
        val nextIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(
            context, PlaybackStateCompat.ACTION_SKIP_TO_NEXT
        )
        val prevIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(
            context, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
        )
        val stateIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(
            context,
            if (isPlaying) PlaybackStateCompat.ACTION_PAUSE else PlaybackStateCompat.ACTION_PLAY
        )

        // Check the user's subscription status and remote configuration
        val isSub = checkSubscriptionUseCase.isFeatureEnabled("use_feature")
        // When controls are hidden only play/pause is added, so the compact-view indices below
        // shrink to a single entry.
        val isOx = remoteConfig.shouldHideControls()

        // start stays 0 and end counts added actions, so the compact view lists actions 0 until
        // end; with prev, play/pause and next shown that is indices 0, 1, 2.
        var start = 0
        var end = 0

        // If remote configuration doesn't hide the extra controls, add the previous button
        if (!isOx) {
            val prevIcon = if (isSub) {
                R.drawable.ic_previous_premium // Premium icon if subscribed
            } else {
                R.drawable.ic_previous // Normal icon if not subscribed
            }
            builder.addAction(
                prevIcon,
                "prev",
                prevIntent
            )
            // Each end++ must stay right after its addAction, or the compact-view indices will
            // point at the wrong or missing actions.
            end++
        }

        // Add play/pause action based on playback state
        val playPauseIcon = if (isPlaying) {
            R.drawable.ic_pause // Icon for pause
        } else {
            R.drawable.ic_play // Icon for play
        }
        builder.addAction(
            playPauseIcon,
            if (isPlaying) "pause" else "play",
            stateIntent
        )
        end++

        // If remote configuration doesn't hide the extra controls, add the next button
        if (!isOx) {
            val nextIcon = if (isSub) {
                R.drawable.ic_next_premium // Premium icon if subscribed
            } else {
                R.drawable.ic_next // Normal icon if not subscribed
            }
            builder.addAction(
                nextIcon,
                "next",
                nextIntent
            )
            end++
        }

        // Create a new MediaStyle for the notification
        // also, not apply: MediaStyle has a member apply(accessor) that would take the lambda.
        val style = MediaStyle().also {
            it.setCancelButtonIntent(
                MediaButtonReceiver.buildMediaButtonPendingIntent(
                    context,
                    PlaybackStateCompat.ACTION_STOP
                )
            )
            it.setMediaSession(session.sessionToken) // Set the media session token
        }

        // Delete intent that stops playback when the notification is dismissed
        val stopIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(
            context, PlaybackStateCompat.ACTION_STOP
        )

        // Show all actions added so far in the compact view
        val indices = IntArray(end - start)
        // The like action is added later and is not counted, so it appears only in the expanded
        // view; MediaStyle allows at most three compact actions.
        for (i in start until end) {
            indices[i - start] = i
        }
        style.setShowActionsInCompactView(*indices)

        // Show the notification publicly and alert only once
        builder.apply {
            // The cancel button and its STOP intent are for pre-Lollipop media notifications;
            // newer systems ignore them.
            setStyle(style.setShowCancelButton(true))
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            // Reposts for metadata or artwork changes must not sound or vibrate again.
            setOnlyAlertOnce(true)
            // Swiping the notification away sends STOP so playback does not continue with no
            // visible controls.
            setDeleteIntent(stopIntent)
            // Zero max with indeterminate false clears any progress bar left on the builder.
            setProgress(0, 0, false)
            setSmallIcon(R.drawable.ic_logo_notification)
        }

        // If metadata is available, update the notification with station and artist details
        if (metadata != null) {
            // A missing long key reads as 0, so absent station metadata yields station ID 0 and
            // type 0 rather than an error.
            val stationId =
                metadata.getLong("StationMetadataFactory.key.stationId").toInt()
            val stationCategory =
                metadata.getString("StationMetadataFactory.key.stationName")
            val artistName = metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
            val trackName =
                metadata.getString("StationMetadataFactory.key.trackTitle")
            val isFavorite =
                metadata.getLong("StationMetadataFactory.key.isTrackLike") == 1L
            val stationType =
                metadata.getLong("StationMetadataFactory.key.typeStation").toInt()
            val stationAlias =
                metadata.getString("StationMetadataFactory.key.aliasStation")
            val mediaArt = metadata.getString("StationMetadataFactory.key.trackImageUrl")

            // Set notification details
            builder.apply {
                setContentIntent(
                    PlayerActivity.createAutoPlayPendingIntent(
                        context, stationId,
                        stationType
                    )
                )
                setContentTitle(stationCategory)
                // Missing artist or title strings print as the text "null" in this line.
                setContentText("$artistName - $trackName")

                // Set the action for marking a track as favorite or not
                val intent =
                    SolnotoFmPlaybackService.DefaultIntentFactory.buildFavoriteIntent(
                        context,
                        FavoriteTrack(artistName.orEmpty(), trackName.orEmpty(), stationId, mediaArt),
                        stationType,
                        stationAlias!!
                    )
                intent.putExtra("fromNotification", true)
                val flags = PendingIntentFlags.resolve(PendingIntent.FLAG_UPDATE_CURRENT)
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each
                // rebuild overwrites its extras with the current track instead of keeping an older
                // one.
                val index = PendingIntent.getService(context, 0, intent, flags)
                if (!isOx) {
                    val favoriteIcon = if (isSub) {
                        if (isFavorite) {
                            R.drawable.ic_like_full_premium // Premium icon if favorite
                        } else {
                            R.drawable.ic_like_premium // Premium icon if not favorite
                        }
                    } else {
                        if (isFavorite) {
                            R.drawable.ic_like_full // Normal icon if favorite
                        } else {
                            R.drawable.ic_like // Normal icon if not favorite
                        }
                    }
                    builder.addAction(
                        favoriteIcon,
                        if (isFavorite) "like" else "dislike", index
                    )
                }
            }

            // Load the media artwork using Glide
            val view = metadata.getString(MediaMetadataCompat.METADATA_KEY_ART_URI)
            // Uri.parse throws on a null string, so metadata without an art URI fails here.
            val uri = Uri.parse(view)
            // Load the drawable resource id if it is a resource uri
            Glide.with(context.applicationContext).asBitmap()
                .load(
                    if (UriStationImagesProvider.isResourceUri(uri)) {
                        // Resource URIs are loaded as drawable IDs because Glide is given the
                        // resolved ID instead of the raw URI string.
                        UriStationImagesProvider.getDrawableId(uri, context)
                    } else {
                        view
                    }
                )
                .apply(ImageOptions.buildOptions())
                .into(
                    MediaArtTarget(
                        controller, view,
                        builder, this@PlayerNotificationManager
                    )
                )

        } else {
            builder.setContentTitle("SOLNOTO.FM ...") // Default title if metadata is not available
        }

        // Return the built notification
        return builder.build()
    }

    /**
     * Creates the appropriate notification for the device.
     * Xiaomi devices on Android 11 or higher and devices below Android 10 get a remote views notification,
     * all others get a media-style notification.
     *
     * @param session The MediaSessionCompat object containing the current media session.
     * @return The constructed notification (either remote or media).
     */
    private fun createNotification2(session: MediaSessionCompat): Notification {
        // Check if the OS where the app is running is Xiaomi and uses Android 11 or higher
        return if (MFG_NAME_XIAOMI.equals(
                Build.MANUFACTURER,
                ignoreCase = true
            ) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
        ) {
            // Build the remote notification for Xiaomi devices with Android 11+
            buildRemoteNotification(session)
        }
        // Check if the Android version is below 10
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Build the remote notification for older Android versions
            buildRemoteNotification(session)
        } else {
            // Build the media style notification
            buildMediaNotification(session)
        }
    }

    /**
     * Builds a remote notification with media playback controls for the given session.
     * This method creates a notification with both compact and expanded views, allowing users to interact with playback controls.
     *
     * @param session The MediaSessionCompat object containing the current media session.
     * @return The constructed notification.
     */
    private fun buildRemoteNotification(session: MediaSessionCompat): Notification {
        // Start building the notification using the media channel
        val builder = NotificationCompat.Builder(context, PLAYER_CHANNEL_ID)

        // Retrieve the media controller and playback state
        val controller = session.controller
        // As in the media style path, a null playback state throws before any view is built.
        val isPlaying = controller.playbackState.state == PlaybackStateCompat.STATE_PLAYING
        // The RemoteViews take the package name as a literal, so it must match the applicationId
        // the layouts are installed under.
        val views = RemoteViews("solnoto.fm", R.layout.player_notification)
        val viewsLarge = RemoteViews("solnoto.fm", R.layout.player_notification_big)

        // Set the play/pause button action based on the current playback state
        views.setInt(
            R.id.imagePlayState,
            "setImageResource",
            if (isPlaying) {
                R.drawable.ic_pause
            } else {
                R.drawable.ic_play
            }
        )
        views.setOnClickPendingIntent(
            R.id.imagePlayState,
            MediaButtonReceiver.buildMediaButtonPendingIntent(
                context,
                if (isPlaying) PlaybackStateCompat.ACTION_PAUSE else PlaybackStateCompat.ACTION_PLAY
            )
        )

        // Retrieve the media metadata
        val metadata = controller.metadata
        // Without metadata the big view is never attached, so only the compact layout with the
        // placeholder title is shown.
        if (metadata != null) {
            // Retrieve media metadata details
            val stationId =
                metadata.getLong("StationMetadataFactory.key.stationId").toInt()
            val stationCategory =
                metadata.getString("StationMetadataFactory.key.stationName")
            val artistName = metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
            val trackName =
                metadata.getString("StationMetadataFactory.key.trackTitle")
            val isFavorite =
                metadata.getLong("StationMetadataFactory.key.isTrackLike") == 1L
            val stationType =
                metadata.getLong("StationMetadataFactory.key.typeStation").toInt()
            val stationAlias =
                metadata.getString("StationMetadataFactory.key.aliasStation")
            val trackImage =
                metadata.getString("StationMetadataFactory.key.trackImageUrl")

            // Set the content intent for when the notification is clicked
            builder.setContentIntent(
                PlayerActivity.createAutoPlayPendingIntent(context, stationId, stationType)
            )

            // Set station and track metadata in the views
            views.apply {
                setTextViewText(
                    R.id.textStationName,
                    "SOLNOTO.FM $stationCategory"
                )
                setTextViewText(R.id.textArtistName, "$artistName - $trackName")
                // Showing content hides the loading bar and reveals controls that the no-metadata
                // branch may have hidden in an earlier post.
                setInt(R.id.progressBar, "setVisibility", View.GONE) // Hide progress bar
                setInt(R.id.imagePlayState, "setVisibility", View.VISIBLE) // Show play/pause button
                setInt(R.id.imageForth, "setVisibility", View.VISIBLE) // Show next button
                setInt(R.id.buttonFavorites, "setVisibility", View.VISIBLE) // Show favorites button
            }

            viewsLarge.apply {
                setTextViewText(
                    R.id.textStationName,
                    "SOLNOTO.FM $stationCategory"
                )
                // The large layout splits artist and title into separate views, while the compact
                // one joins them with " - ".
                setTextViewText(R.id.textArtistName, artistName)
                setTextViewText(R.id.textTrackName, trackName)

                // Set play/pause button image
                setInt(
                    R.id.imagePlayState,
                    "setImageResource",
                    if (isPlaying) {
                        R.drawable.ic_pause
                    } else {
                        R.drawable.ic_play
                    }
                )
                setOnClickPendingIntent(
                    R.id.imagePlayState,
                    MediaButtonReceiver.buildMediaButtonPendingIntent(
                        context,
                        if (isPlaying) PlaybackStateCompat.ACTION_PAUSE else PlaybackStateCompat.ACTION_PLAY
                    )
                )
            }

            // Set the button icons based on subscription status
            if (checkSubscriptionUseCase.isFeatureEnabled("use_feature")) {
                views.apply {
                    setInt(
                        R.id.buttonFavorites,
                        "setImageResource",
                        if (isFavorite) R.drawable.ic_like_full_premium else R.drawable.ic_like_premium
                    )
                    setInt(R.id.imageForth, "setImageResource", R.drawable.ic_next_premium)
                    setInt(R.id.imageBack, "setImageResource", R.drawable.ic_previous_premium)
                }
                viewsLarge.apply {
                    setInt(
                        R.id.buttonFavorites,
                        "setImageResource",
                        if (isFavorite) R.drawable.ic_like_full_premium else R.drawable.ic_like_premium
                    )
                    setInt(R.id.imageForth, "setImageResource", R.drawable.ic_next_premium)
                    setInt(R.id.imageBack, "setImageResource", R.drawable.ic_previous_premium)
                }
            } else {
                views.apply {
                    setInt(
                        R.id.buttonFavorites,
                        "setImageResource",
                        if (isFavorite) R.drawable.ic_like_full else R.drawable.ic_like
                    )
                    setInt(R.id.imageForth, "setImageResource", R.drawable.ic_next)
                    setInt(R.id.imageBack, "setImageResource", R.drawable.ic_previous)
                }
                viewsLarge.apply {
                    setInt(
                        R.id.buttonFavorites,
                        "setImageResource",
                        if (isFavorite) R.drawable.ic_like_full else R.drawable.ic_like
                    )
                    setInt(R.id.imageForth, "setImageResource", R.drawable.ic_next)
                    setInt(R.id.imageBack, "setImageResource", R.drawable.ic_previous)
                }
            }

            // Create pending intents for the favorite button and other playback actions
            val intent =
                SolnotoFmPlaybackService.DefaultIntentFactory.buildFavoriteIntent(
                    context,
                    FavoriteTrack(artistName.orEmpty(), trackName.orEmpty(), stationId, trackImage),
                    stationType,
                    stationAlias!!
                )
            intent.putExtra("fromNotification", true)
            val flags = PendingIntentFlags.resolve(PendingIntent.FLAG_UPDATE_CURRENT)
            // The shared request code 0 means this and the media style like action replace each
            // other's extras, so only the latest track is sent.
            val index = PendingIntent.getService(context, 0, intent, flags)
            val nextIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(
                context,
                PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            )
            val prevIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(
                context,
                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
            )

            // Set click actions for the views
            views.apply {
                setOnClickPendingIntent(R.id.buttonFavorites, index)
                setOnClickPendingIntent(R.id.imageForth, nextIntent)
                setOnClickPendingIntent(R.id.imageBack, prevIntent)
            }
            viewsLarge.apply {
                setOnClickPendingIntent(R.id.buttonFavorites, index)
                setOnClickPendingIntent(R.id.imageForth, nextIntent)
                setOnClickPendingIntent(R.id.imageBack, prevIntent)
            }

            // If remote config hides the extra controls, hide them and remove their click actions
            if (remoteConfig.shouldHideControls()) {
                views.apply {
                    setInt(R.id.imageForth, "setVisibility", View.GONE)
                    setInt(R.id.imageBack, "setVisibility", View.GONE)
                    setInt(R.id.buttonFavorites, "setVisibility", View.GONE)
                }
                viewsLarge.apply {
                    setInt(R.id.imageForth, "setVisibility", View.GONE)
                    setInt(R.id.imageBack, "setVisibility", View.GONE)
                    setInt(R.id.buttonFavorites, "setVisibility", View.GONE)
                }
                views.apply {
                    setOnClickPendingIntent(R.id.buttonFavorites, null)
                    setOnClickPendingIntent(R.id.imageForth, null)
                    setOnClickPendingIntent(R.id.imageBack, null)
                }
                viewsLarge.apply {
                    setOnClickPendingIntent(R.id.buttonFavorites, null)
                    setOnClickPendingIntent(R.id.imageForth, null)
                    setOnClickPendingIntent(R.id.imageBack, null)
                }
            }

            // Set the expanded content view for the notification
            builder.setCustomBigContentView(viewsLarge)
        } else {
            // Default title and hide controls if no metadata is available
            views.apply {
                setTextViewText(R.id.textStationName, "SOLNOTO.FM ...")
                setInt(R.id.textArtistName, "setVisibility", View.GONE)
                setInt(R.id.imagePlayState, "setVisibility", View.GONE)
                setInt(R.id.imageForth, "setVisibility", View.GONE)
                setInt(R.id.imageBack, "setVisibility", View.GONE)
                setInt(R.id.buttonFavorites, "setVisibility", View.GONE)
            }
        }

        // Set the content view
        builder.setCustomContentView(views)

        // Set the delete intent for when the notification is dismissed
        val stopIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(
            context, PlaybackStateCompat.ACTION_STOP
        )
        builder.apply {
            setDeleteIntent(stopIntent)
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            setSmallIcon(R.drawable.ic_logo_notification)
        }

        // Build the notification
        val built = builder.build()
        // If metadata is available, load the artwork into the expanded view
        metadata?.let {
            // NotificationTarget updates R.id.image in viewsLarge and reposts under
            // NOTIFICATION_ID, so the ID must match the one used by postNotification.
            val target = NotificationTarget(
                context,
                R.id.image,
                viewsLarge,
                built,
                NOTIFICATION_ID
            )
            // A null art URI reaches Uri.parse here and throws, after the notification was already
            // built.
            val view = metadata.getString(MediaMetadataCompat.METADATA_KEY_ART_URI)
            val uri = Uri.parse(view)
            // Load the drawable resource id if it is a resource uri
            Glide.with(context.applicationContext).asBitmap()
                .load(
                    if (UriStationImagesProvider.isResourceUri(uri)) {
                        UriStationImagesProvider.getDrawableId(uri, context)
                    } else {
                        view
                    }
                )
                .apply(ImageOptions.buildOptions())
                .into(target)
        }
        return built
    }

    /**
     * Sends a broadcast to update the widget with the current playback state.
     */
    private fun sendWidgetUpdate() = sendToWidgets("solnoto.fm.UPDATE_WIDGET")

    /**
     * Sends the action to each widget size's provider.
     */
    private fun sendToWidgets(widgetAction: String) {
        for (widget in WIDGET_CLASS_NAMES) {
            val intent =
                Intent().setClassName(context, widget).apply {
                    action = widgetAction
                    // FLAG_INCLUDE_STOPPED_PACKAGES allows delivery even when the app was
                    // force-stopped.
                    addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
                }
            context.sendBroadcast(intent)
        }
    }

    /**
     * Posts the notification to the NotificationManager and returns the created notification.
     *
     * @param notification The notification to be posted.
     * @return The posted notification.
     */
    @SuppressLint("MissingPermission")
    private fun postNotification(notification: Notification): Notification {
        // A single fixed ID means every post replaces the previous player notification instead of
        // stacking new ones.
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification)
        return notification
    }

    companion object {

        /**
         * The ID of the notification channel used for playback notifications.
         */
        const val PLAYER_CHANNEL_ID = "player_channel"

        // The unique ID for the notification to be shown.
        private const val NOTIFICATION_ID = 999

        // String representation of "XIAOMI" for manufacturer check.
        private const val MFG_NAME_XIAOMI = "XIAOMI"

        // The home-screen widgets that mirror the player, 3x1 and 4x2: each provider updates its own.
        private val WIDGET_CLASS_NAMES = listOf("solnoto.fm.ui.widget.ZWidgetBase", "solnoto.fm.ui.widget.ZWidget4by2")
    }

}
