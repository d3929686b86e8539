/*
 * Runs radio playback as an Android service. An intent action, a media-session button or an
 * EventBus event starts or stops an AacMusicPlayer for the station of the selected StationItem.
 * onPrepared and onError then move the state on, either to playing or to a retry. Each transition
 * goes through setPlayBackState, which records currentState and publishes it on the
 * MediaSessionCompat that SolnotoMediaController follows. A failed stream is retried every 3
 * seconds on the main thread. When a PlayListLoad event brings track data, startMusicForeground
 * publishes session metadata and shows a foreground notification whose buttons send intents back
 * to onStartCommand.
 */
package solnoto.fm.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.SystemClock;
import androidx.annotation.Nullable;
import android.support.v4.media.MediaMetadataCompat;
import androidx.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import solnoto.fm.MainActivity;
import solnoto.fm.R;
import solnoto.fm.App;
import solnoto.fm.event.PlayListLoad;
import solnoto.fm.event.StartPlayStation;
import solnoto.fm.event.StopPlayStation;
import solnoto.fm.model.Station;
import solnoto.fm.model.StationItem;
import solnoto.fm.model.Track;
import solnoto.fm.task.PlayListTask;
import solnoto.fm.tools.Logger;
import solnoto.fm.tools.Tools;

public class MusicService extends Service {

    private static final String TAG = MusicService.class.getSimpleName();

    /**
     * Created by the first prepare and then reused for every later station. It stays null until
     * something has been prepared, and isStarted treats null as not playing.
     */
    private AacMusicPlayer mMusicPlayer;
    /**
     * Holds the latest track per station id and is replaced whole by each PlayListLoad event.
     * startMusicForeground looks up the selected station's id here and builds no notification when
     * that id has no entry. Being static, it outlives any one service instance.
     */
    public static volatile HashMap<Integer, Track> playList = new HashMap<Integer, Track>();
    /**
     * Intent actions that the notification buttons and ServiceHelper send back to this service,
     * all handled in onStartCommand.
     */
    public static final String ACTION_STOP = "solnoto.fm.controller.music.ACTION_STOP";
    public static final String ACTION_PLAY = "solnoto.fm.controller.music.ACTION_PLAY";
    public static final String ACTION_PAUSE = "solnoto.fm.controller.music.ACTION_PAUSE";
    public static final String ACTION_PREV = "solnoto.fm.controller.music.ACTION_PREV";
    public static final String ACTION_NEXT = "solnoto.fm.controller.music.ACTION_NEXT";
    public static final String ACTION_CLOSE_NOTIFICATION = "solnoto.fm.controller.music.ACTION_CLOSE_NOTIFICATION";
    public static final String ACTION_STOP_RECEIVER = "solnoto.fm.controller.music.ACTION_STOP_RECEIVER";

    /**
     * Created by the first checkListProcess call and reused for later schedules, then cancelled in
     * onDestroy.
     */
    Timer mTimerPlayListTask;

    /**
     * Created together with mMusicPlayer in the first prepare, so it is null before then.
     */
    private AudioFocusHelper audioFocusHelper;
    /**
     * Created at the first prepare and registered again at each prepare. It is unregistered in
     * onDestroy or on ACTION_STOP_RECEIVER.
     */
    private NoiseBroadcastReceiver noiseBroadcastReceiver;

    /**
     * Returns a bare explicit intent, and callers set the action, as ServiceHelper does.
     */
    public static Intent getLaunchIntent(Context ctx) {
        return new Intent(ctx, MusicService.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Priority 1 registration so onEventMainThread receives PlayListLoad events. The session
        // is created here so that the first onStartCommand can already hand media button intents
        // to it.
        EventBus.getDefault().register(this, 1);
        initLockScreenControl();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, never bound. Its session token reaches SolnotoMediaController
        // through getSessionToken instead.
        return null;
    }

    @Override
    public boolean stopService(Intent name) {
        EventBus.getDefault().unregister(this);
        stopForeground(true);
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Both timers are cancelled before the stop, so neither a retry nor a playlist task fires
        // into a destroyed service.
        if (timerTryAgain != null) {
            timerTryAgain.cancel();
        }
        if (mTimerPlayListTask != null) {
            mTimerPlayListTask.cancel();
        }
        unregisteredNoiseBroadcastReceiver();
        // stop() also sets STATE_STOPPED, so the player's stop callback does not schedule a retry.
        stop();
        // The session is released only after stop has published STATE_STOPPED on it.
        if (mediaSession != null) {
            mediaSession.release();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Lets the session turn a media button intent into onPlay or onPause callbacks before the
        // action string is checked.
        MediaButtonReceiver.handleIntent(mediaSession, intent);
        String action = intent.getAction();
        Logger.d(TAG + " onStartComand - " + action);
        if (ACTION_STOP.equals(action)) {
            stop();
        } else if (ACTION_PLAY.equals(action)) {
            // Plays the station of the selected StationItem, not anything carried in the intent.
            // When no item is selected, prepare receives null and does nothing.
            prepare(getCurrentStation());
        } else if (ACTION_PAUSE.equals(action)) {
            // The notification's pause goes the way of the session's pause.
            if (StationItem.selectedStationItem != null)
                StationItem.selectedStationItem.stopPlayStation();
        } else if (ACTION_STOP_RECEIVER.equals(action)) {
            unregisteredNoiseBroadcastReceiver();
        } else if (ACTION_CLOSE_NOTIFICATION.equals(action)) {
            // With a selected item, the stop goes through that item. Clearing the selection
            // afterwards makes getCurrentStation return null, so a later ACTION_PLAY does nothing
            // until a station is selected again.
            if (StationItem.selectedStationItem != null) {
                StationItem.selectedStationItem.stopPlayStation();
                StationItem.selectedStationItem = null;
            } else {
                stop();
            }
        }
        // START_NOT_STICKY: if the process is killed, the service is not recreated until a new
        // intent arrives.
        return START_NOT_STICKY;
    }

    /**
     * Counts retries since the last successful prepare. onPrepared resets it, and so does reaching
     * the limit.
     */
    private int errorCounter = 0;

    /**
     * Errors arriving after a stop schedule nothing. Otherwise each error cancels any pending
     * retry and schedules a new one 3 seconds later, so a burst of errors leads to a single retry.
     */
    public void onError(MusicError error) {
        if (currentState != PlaybackStateCompat.STATE_STOPPED) {
            Logger.d(TAG + "Error: " + (error == null ? null : error.toString()));
            setPlayBackState(PlaybackStateCompat.STATE_ERROR);
            if (timerTryAgain != null) {
                timerTryAgain.cancel();
            }
            // A new Timer is made each time, because a cancelled java.util.Timer cannot schedule
            // again.
            timerTryAgain = new Timer();
            timerTryAgain.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The Timer runs on its own thread, so the retry is posted to the main looper;
                    // prepare, the session update and the Toast then run on the main thread.
                    new Handler(Looper.getMainLooper()).post(tryAgainRun);
                }
            }, 3000);
        }
    }

    // Retries the current station up to 10 times, then gives up and stops.
    Runnable tryAgainRun = new Runnable() {
        @Override
        public void run() {
            // The retry runs only if the state is still ERROR. A stop or a successful prepare
            // within those 3 seconds changes the state, and the retry is dropped.
            if (getCurrentState() == PlaybackStateCompat.STATE_ERROR) {
                // Example: after ten failed retries errorCounter is 10. The next firing shows the
                // toast, resets the counter to 0 and stops playback.
                if (errorCounter < 10) {
                    // While the player reports started, nothing is retried and no attempt is
                    // counted.
                    if (mMusicPlayer == null || !mMusicPlayer.isStarted()) {
                        prepare(getCurrentStation());
                        errorCounter++;
                    }
                } else {
                    errorCounter = 0;
                    Toast.makeText(MusicService.this, R.string.no_connection, Toast.LENGTH_LONG).show();
                    stop();
                }
            }
        }
    };

    /**
     * Marks a successful start. It cancels a pending retry and resets the counter, so a later
     * failure gets the full ten retries. The notification appears only if playList already holds a
     * track for the station; otherwise it comes with the next PlayListLoad.
     */
    public void onPrepared(AacMusicPlayer musicPlayer) {
        if (timerTryAgain != null) {
            timerTryAgain.cancel();
        }
        errorCounter = 0;
        startMusicForeground();
        setPlayBackState(PlaybackStateCompat.STATE_PLAYING);
    }

    /**
     * Does nothing for a null station. Otherwise it starts the station's best stream and publishes
     * BUFFERING; PLAYING follows only through onPrepared. Any exception is logged and swallowed,
     * leaving whatever state was already set.
     */
    public void prepare(Station station) {
        if (station != null) {
            try {
                PlayListTask.clearLastTrack();
                if (mMusicPlayer == null) {
                    mMusicPlayer = new AacMusicPlayer(this);
                    // The focus helper is bound to this single player instance, so both are
                    // created together, once.
                    audioFocusHelper = new AudioFocusHelper(this, mMusicPlayer);
                }

                audioFocusHelper.requestFocus();
                mMusicPlayer.prepare(station.getBestStream());
                setPlayBackState(PlaybackStateCompat.STATE_BUFFERING);
                if (noiseBroadcastReceiver == null) {
                    noiseBroadcastReceiver = new NoiseBroadcastReceiver(this);
                }
                // register checks its own flag, so calling it at every prepare adds no second
                // registration.
                noiseBroadcastReceiver.register();
                EventBus.getDefault().post(new StartPlayStation());
                // Hands the session token to the controller, which builds a new
                // MediaControllerCompat only when the token differs from the one it holds.
                SolnotoMediaController.getInstance().connect(this);
            } catch (Exception ex) {
                Logger.e(ex);
            }
        }
    }

    /**
     * Resets the player instead of releasing it, so the next prepare reuses it. STATE_STOPPED is
     * set here, and from then on onError and the retry runnable schedule nothing.
     */
    public void stop() {
        if (mMusicPlayer != null) {
            mMusicPlayer.reset();
        }
        stopForeground(true);
        setPlayBackState(PlaybackStateCompat.STATE_STOPPED);
        EventBus.getDefault().post(new StopPlayStation());
        SolnotoMediaController.getInstance().disconnect();
    }

    private void unregisteredNoiseBroadcastReceiver() {
        if (noiseBroadcastReceiver != null) noiseBroadcastReceiver.unregister();
    }

    /**
     * stopSelf leads to onDestroy, which cancels the timers, unregisters the receiver and releases
     * the session.
     */
    public void stopService() {
        stopForeground(true);
        stopSelf();
    }

    private Timer timerTryAgain;
    /**
     * Mirrors the last state published on the session. Only setPlayBackState writes it, and only
     * while the session exists.
     */
    int currentState = PlaybackStateCompat.STATE_STOPPED;

    /**
     * Schedules one PlayListTask after timeOut milliseconds on the shared Timer. While
     * PlayListTask.lock is set, nothing is scheduled.
     */
    public void checkListProcess(int timeOut) {
        if (mTimerPlayListTask == null) {
            mTimerPlayListTask = new Timer();
        }

        if (!PlayListTask.lock) {
            mTimerPlayListTask.schedule(new PlayListTask(), timeOut);
        }
    }

    /**
     * Returns false while no player has been created.
     */
    public boolean isStarted() {
        return mMusicPlayer == null ? false : mMusicPlayer.isStarted();
    }

    /**
     * Static, so other classes can read the selected station. Returns null when no StationItem is
     * selected.
     */
    public static Station getCurrentStation() {
        if (StationItem.selectedStationItem != null) {
            return StationItem.selectedStationItem.getStation();
        }
        return null;
    }

    /**
     * EventBus delivers this on the main thread. The whole playList map is replaced, then the
     * notification is rebuilt so its title and artist follow the new track.
     */
    public void onEventMainThread(PlayListLoad event) {
        Logger.d(TAG + " - onEventMainThread");
        playList = event.getPlayList();
        startMusicForeground();
    }

    private MediaSessionCompat mediaSession;
    /**
     * Holds the current track's metadata until its artwork arrives. setMetaBitmap adds the art
     * once and then clears this field.
     */
    private MediaMetadataCompat.Builder builder;


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void startMusicForeground() {
        try {
            Logger.d(TAG + " - startMusicForeground");
            if (getCurrentStation() != null && isStarted()) {
                Track track = playList.get(getCurrentStation().getStationId());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && track != null) {
                    setMetaData(track);
                    Notification.Builder builder = new Notification.Builder(App.getContext()).setSmallIcon(
                            R.mipmap.ic_launcher);
                    Intent notificationIntent = MainActivity.getLaunchIntent(this);
                    PendingIntent pendingIntent =
                            PendingIntent.getActivity(App.getContext(), 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
                    builder.setContentIntent(pendingIntent);

                    final RemoteViews contentView =
                            new RemoteViews(App.getContext().getPackageName(), R.layout.play_notification);
                    RemoteViews contentViewBig = new RemoteViews(App.getContext().getPackageName(),
                            R.layout.play_notification_big);

                    contentView.setTextViewText(R.id.n_title, track.getTitle());
                    contentViewBig.setTextViewText(R.id.n_title, track.getTitle());
                    contentView.setTextViewText(R.id.n_artist, track.getArtist());
                    contentViewBig.setTextViewText(R.id.n_artist, track.getArtist());

                    // isStarted was already true at the guard above, so this branch normally shows
                    // the pause button.
                    if (isStarted()) {
                        contentView.setViewVisibility(R.id.n_play, View.GONE);
                        contentView.setViewVisibility(R.id.n_pause, View.VISIBLE);
                        contentViewBig.setViewVisibility(R.id.n_play, View.GONE);
                        contentViewBig.setViewVisibility(R.id.n_pause, View.VISIBLE);
                    } else {
                        contentView.setViewVisibility(R.id.n_play, View.VISIBLE);
                        contentView.setViewVisibility(R.id.n_pause, View.GONE);
                        contentViewBig.setViewVisibility(R.id.n_play, View.VISIBLE);
                        contentViewBig.setViewVisibility(R.id.n_pause, View.GONE);
                    }

                    Intent dismissIntent = new Intent(this, MusicService.class);
                    dismissIntent.setAction(ACTION_CLOSE_NOTIFICATION);
                    // All these PendingIntents share request code 0. Their intents differ by
                    // action, and PendingIntent matching compares the action, so each button keeps
                    // its own intent.
                    PendingIntent piDismiss = PendingIntent.getService(App.getContext(), 0, dismissIntent, PendingIntent.FLAG_IMMUTABLE);

                    Intent pauseIntent = new Intent(this, MusicService.class);
                    pauseIntent.setAction(ACTION_PAUSE);
                    PendingIntent piPause = PendingIntent.getService(App.getContext(), 0, pauseIntent, PendingIntent.FLAG_IMMUTABLE);

                    Intent playIntent = new Intent(this, MusicService.class);
                    playIntent.setAction(ACTION_PLAY);
                    PendingIntent piPlay = PendingIntent.getService(App.getContext(), 0, playIntent, PendingIntent.FLAG_IMMUTABLE);

                    Intent prevIntent = new Intent(this, MusicService.class);
                    prevIntent.setAction(ACTION_PREV);
                    PendingIntent piPrev = PendingIntent.getService(App.getContext(), 0, prevIntent, PendingIntent.FLAG_IMMUTABLE);

                    Intent nextIntent = new Intent(this, MusicService.class);
                    nextIntent.setAction(ACTION_NEXT);
                    PendingIntent piNext = PendingIntent.getService(App.getContext(), 0, nextIntent, PendingIntent.FLAG_IMMUTABLE);

                    contentView.setOnClickPendingIntent(R.id.notifyCloseButton, piDismiss);
                    contentViewBig.setOnClickPendingIntent(R.id.notifyCloseButton, piDismiss);

                    contentView.setOnClickPendingIntent(R.id.n_prev, piPrev);
                    contentViewBig.setOnClickPendingIntent(R.id.n_prev, piPrev);
                    contentView.setOnClickPendingIntent(R.id.n_next, piNext);
                    contentViewBig.setOnClickPendingIntent(R.id.n_next, piNext);

                    contentView.setOnClickPendingIntent(R.id.n_pause, piPause);
                    contentViewBig.setOnClickPendingIntent(R.id.n_pause, piPause);
                    contentView.setOnClickPendingIntent(R.id.n_play, piPlay);
                    contentViewBig.setOnClickPendingIntent(R.id.n_play, piPlay);
                    builder.setContent(contentView);
                    final Notification notification = builder.build();
                    // FLAG_NO_CLEAR stops the user from clearing the notification. It goes away
                    // through the close button or stopForeground.
                    notification.flags |= Notification.FLAG_NO_CLEAR;
                    try {
                        // Kept in a field because Picasso holds targets weakly, so a local target
                        // could be collected before the image loads.
                        target = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                // Sets the logo on the notification's content view, then posts the
                                // notification again under the same id so the logo shows.
                                contentView.setImageViewBitmap(R.id.n_logo_ico, bitmap);
                                // The session receives a mutable copy rather than the bitmap given
                                // to the notification view.
                                setMetaBitmap(bitmap.copy(bitmap.getConfig(), true));
                                startForeground(1001, notification);
                            }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                // On failure only the session gets a default image; the
                                // notification keeps the version already posted, without a logo.
                                setMetaBitmap(BitmapFactory.decodeResource(getApplicationContext().getResources(),
                                        R.drawable.default_share));
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        };
                        // Loads a 300 dp square image asynchronously, so the startForeground below
                        // usually shows the notification before the logo arrives.
                        Picasso.get()
                                .load(track.img_orig)
                                .resize((int) Tools.pxFromDp(300), (int) Tools.pxFromDp(300))
                                .into(target);
                    } catch (Exception ex) {
                        Logger.e(ex);
                    }
                    // Uses id 1001, the same id the target posts with, so the later post replaces
                    // this notification instead of adding a second one.
                    startForeground(1001, notification);
                }
            }
        } catch (Exception ex) {
            Logger.e(ex);
        }
    }

    /**
     * Does nothing, including leaving currentState unchanged, while no session exists. The first
     * PLAYING marks the session active so it receives media buttons; nothing here sets it inactive
     * again.
     */
    private void setPlayBackState(int state) {
        if (mediaSession != null) {
            currentState = state;
            PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                    .setActions(getAvailableActions());

            // -1 is the media library's value for an unknown position, which fits a live stream.
            long position = -1L;
            stateBuilder.setState(state, position, 1.0f, SystemClock.elapsedRealtime());
            mediaSession.setPlaybackState(stateBuilder.build());
            if (state == PlaybackStateCompat.STATE_PLAYING && !mediaSession.isActive()) {
                mediaSession.setActive(true);
            }
        }
    }

    private int getCurrentState() {
        return currentState;
    }

    /**
     * The album field repeats the artist, and a duration of -1 marks a stream with no length. The
     * builder is kept so setMetaBitmap can add artwork to the same metadata.
     */
    private void setMetaData(Track track) {
        builder =
                new MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_ARTIST,
                        track.getArtist())
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, track.getArtist())
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, track.getTitle())
                        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, -1);
        mediaSession.setMetadata(builder.build());
    }

    /**
     * Applies at most once per setMetaData call. After publishing the art it drops the builder, so
     * a second bitmap for the same track is ignored.
     */
    private void setMetaBitmap(Bitmap bitmap) {
        if (builder != null) {
            Logger.d("setMetaBitmap - " + bitmap + " isRecycle - " + bitmap.isRecycled());
            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, bitmap);
            mediaSession.setMetadata(builder.build());
            builder = null;
        }
    }

    private long getAvailableActions() {
        // Play and pause are the only transport actions advertised in every published state.
        return PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY;
    }

    /**
     * Called from onCreate. The FLAG_HANDLES_* flags let the session receive media buttons and
     * transport controls on older platforms. Session play and pause go through the selected
     * StationItem instead of calling prepare or stop directly, and do nothing when no item is
     * selected.
     */
    private void initLockScreenControl() {
        if (mediaSession == null) {
            mediaSession = new MediaSessionCompat(getApplicationContext(), "solnotoFMMediaSession");
            mediaSession.setFlags(
                    MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mediaSession.setCallback(new MediaSessionCompat.Callback() {
                @Override
                public void onCommand(String command, Bundle extras, ResultReceiver cb) {
                    Logger.d("mediaSession onCommand - " + command);
                }

                @Override
                public void onPause() {
                    super.onPause();
                    if (StationItem.selectedStationItem != null)
                        StationItem.selectedStationItem.stopPlayStation();
                }

                @Override
                public void onPlay() {
                    super.onPlay();
                    if (StationItem.selectedStationItem != null)
                        StationItem.selectedStationItem.startPlayStation();
                }
            });
        }
    }

    private Target target;

    /**
     * Returns null while the session does not exist; in that case SolnotoMediaController keeps no
     * controller.
     */
    protected MediaSessionCompat.Token getSessionToken() {
        return mediaSession != null ? mediaSession.getSessionToken() : null;
    }
}
