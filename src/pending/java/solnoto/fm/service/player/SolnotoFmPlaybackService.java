/*
 * Playback service that extends BasePlaybackService with station-level commands. dispatchAction
 * maps action strings to starting a stream or local station, changing a track's favorite state, or
 * moving to the next or previous station. Each play command stores the station's id, type and main
 * color in fields, which the later switches and notifications read. onStartCommand first hides the
 * notification and logs analytics for player actions, then hands the intent to the base class. The
 * nested IntentBuilder and ServiceStarter build and send these intents, and PlaybackBinder gives
 * binding clients the service itself.
 */
package solnoto.fm.service.player;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.IBinder;
import android.view.KeyEvent;

import java.util.ArrayList;

import solnoto.api.entity.station.StationPlaybackProgress;
import solnoto.api.entity.station.local.LocalStation;
import solnoto.api.entity.station.stream.StreamStation;
import solnoto.api.entity.track.downloadable.LocalTrack;
import solnoto.fm.App;
import solnoto.fm.R;
import solnoto.fm.domain.analytics.AnalyticsTracker;
import solnoto.fm.domain.playback.PlaybackStateProvider;
import solnoto.fm.domain.station.FavoriteTrackRepository;
import solnoto.fm.domain.station.playlist.LocalPlaylistFactory;
import solnoto.fm.domain.station.playlist.StreamPlaylistFactory;
import solnoto.fm.entity.favorite.FavoriteTrack;
import solnoto.fm.entity.favorite.FavoriteTrackRecord;
import solnoto.fm.logging.ErrorLogger;
import solnoto.fm.notification.NotificationController;
import solnoto.fm.ui.DummyActivity;
import solnoto.player.service.BasePlaybackService;

public class SolnotoFmPlaybackService extends BasePlaybackService {

    /**
     * Returned only for the dummy-activity bind action; any other bind gets the base class result.
     */
    private final IBinder binder = new PlaybackBinder();
    /**
     * -1 means no station has been played yet. The switch methods skip the repository while either
     * id or type is still -1.
     */
    private int stationId, stationType, stationColor;
    private PlaybackStateProvider playbackState;
    private StreamPlaylistFactory streamPlaylistFactory;
    private LocalPlaylistFactory localPlaylistFactory;
    private FavoriteTrackRepository favoriteRepository;
    private AnalyticsTracker analytics;
    private NotificationController notificationController;

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();

            if (action != null && action.equals("solnoto.player.service.PlaybackService.bindDummyActivity")) {
                return binder;
            }
        }

        return super.onBind(intent);
    }

    @Override
    protected void initComponents() {
        // Starts with -1 ids, and with black as the color for notifications shown before any
        // station sets one.
        stationId = -1;
        stationType = -1;
        stationColor = getResources().getColor(R.color.black);
        // Every collaborator comes from the App instance, and the cast requires the application
        // context to be App. Any of these getters may leave a field null, which is why later
        // methods check each one before use.
        App application = (App) getApplicationContext();
        analytics = application.getAnalyticsTracker();
        favoriteRepository = application.getFavoriteTrackRepository();
        streamPlaylistFactory = application.getStreamPlaylistFactory();
        localPlaylistFactory = application.getLocalPlaylistFactory();
        notificationController = application.getNotificationController();
        playbackState = application.getPlaybackStateProvider();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The notification is hidden on every start command, before analytics and before the base
        // class processes the intent.
        hideNotification();
        handleAction(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Launches DummyActivity when the task is removed. NEW_TASK is required to start an
        // activity from a service context. The base class's removal handling runs afterwards.
        Intent intent = new Intent(this, DummyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        super.onTaskRemoved(rootIntent);
    }

    public void stopForegroundIfNotPlaying() {
        int currentState = player.getState();
        // 3 is the "playing" state
        if (currentState != 3) {
            // Passing true also removes the foreground notification.
            stopForeground(true);
        }
    }

    @Override
    protected boolean dispatchAction(String action, Intent intent) {
        // Stays true for the six station actions handled here and becomes false for any other
        // action.
        boolean isProcessed = true;

        switch (action) {
            case "solnoto.player.service.PlaybackService.playStreamStation":
                playStreamStation(intent);
                break;
            case "solnoto.player.service.PlaybackService.playLocalStation":
                playLocalStation(intent);
                break;
            case "solnoto.player.service.PlaybackService.playLocalStationWithState":
                playLocalStationWithState(intent);
                break;
            case "solnoto.player.service.PlaybackService.changeTrackFavoriteState":
                changeFavoriteState(intent);
                break;
            case "solnoto.player.service.PlaybackService.switchToNextStation":
                switchToNextStation();
                break;
            case "solnoto.player.service.PlaybackService.switchToPreviousStation":
                switchToPreviousStation();
                break;
            default:
                isProcessed = false;
                break;
        }

        return isProcessed;
    }

    private void playStreamStation(Intent intent) {
        StreamStation currentStation = intent.getParcelableExtra("streamStation");

        // The station fields and playback change only when the factory exists, but the analytics
        // event is logged either way. A main color string that Color.parseColor cannot read throws
        // IllegalArgumentException.
        if (streamPlaylistFactory != null) {
            stationId = currentStation.getId();
            stationType = currentStation.getType();
            stationColor = Color.parseColor(currentStation.getColors().getMainColor());
            playPlaylist(streamPlaylistFactory.create(currentStation));
        }

        if (analytics != null) {
            analytics.logEvent("playStation", "online", currentStation.getName());
        }
    }

    private void playLocalStation(Intent intent) {
        // Unlike the stream path, nothing happens, not even analytics, when either the controller
        // or the factory is missing.
        if (playbackController == null || localPlaylistFactory == null) {
            return;
        }

        LocalStation currentStation = intent.getParcelableExtra("localStation");
        stationId = currentStation.getId();
        stationType = currentStation.getType();
        stationColor = Color.parseColor(currentStation.getColors().getMainColor());
        ArrayList<LocalTrack> localTracks = intent.getParcelableArrayListExtra("localTracks");
        // Passes null where playLocalStationWithState passes the saved StationPlaybackProgress;
        // otherwise the two methods do the same steps.
        playPlaylist(localPlaylistFactory.create(currentStation, localTracks, null));
        if (analytics != null) {
            analytics.logEvent("playStation", "local", currentStation.getName());
        }
    }

    private void playLocalStationWithState(Intent intent) {
        if (playbackController == null || localPlaylistFactory == null) {
            return;
        }

        LocalStation currentStation = intent.getParcelableExtra("localStation");
        ArrayList<LocalTrack> localTracks = intent.getParcelableArrayListExtra("localTracks");
        // These extra keys must match those written by
        // IntentBuilder.createPlayLocalWithStateIntent.
        StationPlaybackProgress playbackProgress = intent.getParcelableExtra("stationPlaybackState");
        stationId = currentStation.getId();
        stationType = currentStation.getType();
        stationColor = Color.parseColor(currentStation.getColors().getMainColor());
        playPlaylist(localPlaylistFactory.create(currentStation, localTracks, playbackProgress));
        if (analytics != null) {
            analytics.logEvent("playStation", "local", currentStation.getName());
        }
    }

    private void changeFavoriteState(Intent intent) {
        // A favorite tap from the notification while playback is inactive only shows the
        // notification again. Every other request goes to the repository.
        if (intent.getBooleanExtra("fromNotification", false) &&
                (playbackState == null || !playbackState.isActive())) {
            showNotification(stationColor);
        } else {
            FavoriteTrackRecord favoriteTrack = intent.getParcelableExtra("favoriteTrack");
            // Falls back to station type 1 when the extra is absent.
            int currentStationType = intent.getIntExtra("currentStationType", 1);
            if (favoriteRepository != null) {
                favoriteRepository
                        .changeFavoriteState(favoriteTrack, currentStationType)
                        .a(a.b.a.b.a_2.a())
                        .a((favoriteTrackChanges) -> {
                            // The controller is refreshed only after the repository reports the
                            // change. A failure is just logged and the player is left as it was.
                            if (playbackController != null) playbackController.refresh();
                        }, throwable -> ErrorLogger.log("FavoriteTrack is not changed state!"));
            }
        }
    }

    private void switchToNextStation() {
        // Inactive playback only shows the notification in the stored color. Active playback also
        // needs a played station (id and type not -1) before the repository switches.
        if (playbackState == null || !playbackState.isActive()) {
            showNotification(stationColor);
        } else if (favoriteRepository != null && stationId != -1 && stationType != -1) {
            favoriteRepository.switchToNextStation(stationId, stationType);
        }
    }

    private void switchToPreviousStation() {
        if (playbackState == null || !playbackState.isActive()) {
            showNotification(stationColor);
        } else if (favoriteRepository != null && stationId != -1 && stationType != -1) {
            favoriteRepository.switchToPreviousStation(stationId, stationType);
        }
    }

    private void showNotification(int color) {
        if (notificationController != null) {
            // Does nothing if initComponents did not obtain a controller.
            notificationController.show(color, 5000);
        }
    }

    @Override
    protected void skipNext() {
        // Skip next and previous move between stations rather than tracks, with the same
        // inactive-playback rule.
        switchToNextStation();
    }

    @Override
    protected void skipPrevious() {
        switchToPreviousStation();
    }

    private void handleAction(Intent intent) {
        // Only logs analytics and never changes playback. It returns early when there is no
        // tracker or no intent.
        if (analytics == null || intent == null) {
            return;
        }

        String action = intent.getAction();
        if (action != null) {
            KeyguardManager keyguardManager = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
            // Labels the source by keyguard state. For example, a pause while the lock screen is
            // up logs pausePlaying with "locked screen", and otherwise with "application".
            String screenState = keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode() ? "locked screen" : "application";
            switch (action) {
                case "solnoto.player.service.PlaybackService.play":
                    analytics.logAction("resumePlaying", screenState);
                    break;
                case "solnoto.player.service.PlaybackService.stop":
                    analytics.logAction("stopPlaying", screenState);
                    break;
                case "solnoto.player.service.PlaybackService.pause":
                    analytics.logAction("pausePlaying", screenState);
                    break;
                case "solnoto.player.service.PlaybackService.next":
                    analytics.logAction("switchNext", screenState);
                    break;
                case "solnoto.player.service.PlaybackService.previous":
                    analytics.logAction("switchPrevious", screenState);
                    break;
                case Intent.ACTION_MEDIA_BUTTON:
                    // Media-button intents are logged by key code instead, with "notification" as
                    // the source.
                    handleMediaButton(intent);
                    break;
                default:
                    break;
            }
        }
    }

    private void handleMediaButton(Intent intent) {
        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

        // Only ACTION_DOWN counts, so a press-and-release pair logs one event.
        if (analytics != null && keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    analytics.logAction("pausePlaying", "notification");
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    analytics.logAction("switchNext", "notification");
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    analytics.logAction("resumePlaying", "notification");
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    analytics.logAction("switchPrevious", "notification");
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    analytics.logAction("stopPlaying", "notification");
                    break;
                default:
                    break;
            }
        }
    }

    private void hideNotification() {
        if (notificationController != null) {
            notificationController.hide();
        }
    }

    /**
     * Each builder's extra keys must match the reads in the matching play or favorite method.
     * createIntent comes from BaseIntentFactory.
     */
    public static class IntentBuilder extends BaseIntentFactory {

        public static Intent createPlayStreamIntent(Context context, StreamStation station) {
            Intent intent = createIntent(context, "solnoto.player.service.PlaybackService.playStreamStation");
            intent.putExtra("streamStation", station);
            return intent;
        }

        public static Intent createPlayLocalIntent(Context context, LocalStation localStation, ArrayList<LocalTrack> tracks) {
            Intent intent = createIntent(context, "solnoto.player.service.PlaybackService.playLocalStation");
            intent.putExtra("localStation", localStation);
            intent.putParcelableArrayListExtra("localTracks", tracks);
            return intent;
        }

        public static Intent createPlayLocalWithStateIntent(Context context, LocalStation localStation, ArrayList<LocalTrack> tracks, StationPlaybackProgress playbackProgress) {
            Intent intent = createIntent(context, "solnoto.player.service.PlaybackService.playLocalStationWithState");
            intent.putExtra("localStation", localStation);
            intent.putParcelableArrayListExtra("localTracks", tracks);
            intent.putExtra("stationPlaybackState", playbackProgress);
            return intent;
        }

        public static Intent createFavoriteIntent(Context context, FavoriteTrack favoriteTrack, int currentStationType) {
            // No fromNotification extra is set here, so changeFavoriteState sends these requests
            // straight to the repository.
            Intent intent = createIntent(context, "solnoto.player.service.PlaybackService.changeTrackFavoriteState");
            intent.putExtra("favoriteTrack", favoriteTrack);
            intent.putExtra("currentStationType", currentStationType);
            return intent;
        }


    }

    /**
     * Each starter sends the matching IntentBuilder intent with startService, so it reaches
     * onStartCommand and then dispatchAction.
     */
    public static class ServiceStarter extends BaseServiceStarter {

        public static void startPlayStream(Context context, StreamStation currentStation) {
            context.startService(IntentBuilder.createPlayStreamIntent(context, currentStation));
        }

        public static void startPlayLocal(Context context, LocalStation localStation, ArrayList<LocalTrack> tracks) {
            context.startService(IntentBuilder.createPlayLocalIntent(context, localStation, tracks));
        }

        public static void startPlayLocalWithState(Context context, LocalStation localStation, ArrayList<LocalTrack> tracks, StationPlaybackProgress playbackProgress) {
            context.startService(IntentBuilder.createPlayLocalWithStateIntent(context, localStation, tracks, playbackProgress));
        }

        public static void startFavorite(Context context, FavoriteTrack favoriteTrack, int currentStationType) {
            context.startService(IntentBuilder.createFavoriteIntent(context, favoriteTrack, currentStationType));
        }

    }

    /**
     * Gives a client bound with the dummy-activity action direct access to this service instance.
     */
    public class PlaybackBinder extends Binder {

        public SolnotoFmPlaybackService getService() {
            return SolnotoFmPlaybackService.this;
        }

    }
}
