package session;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.playback.service.PlaybackService;

/**
 * The player's media session. Commands from controllers (lock screen, headset, Bluetooth) are sent
 * to the playback service as its actions.
 */
public class MediaSessionStorage implements SessionStorage {

    private static final long ACTIONS = PlaybackStateCompat.ACTION_PLAY
            | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE
            | PlaybackStateCompat.ACTION_STOP
            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;

    @NonNull
    private final MediaSessionCompat session;
    private int playbackState = PlaybackStateCompat.STATE_NONE;
    @Nullable
    private Runnable onMetadataChanged;
    @Nullable
    private Runnable onStateChanged;

    public MediaSessionStorage(@NonNull final Context context) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        session = new MediaSessionCompat(appContext, "PlaybackService");
        session.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                PlaybackService.DefaultServiceStarter.INSTANCE.startPlay(appContext);
            }

            @Override
            public void onPause() {
                PlaybackService.DefaultServiceStarter.INSTANCE.startPause(appContext);
            }

            @Override
            public void onStop() {
                PlaybackService.DefaultServiceStarter.INSTANCE.startStop(appContext);
            }

            @Override
            public void onSkipToNext() {
                PlaybackService.DefaultServiceStarter.INSTANCE.startNext(appContext);
            }

            @Override
            public void onSkipToPrevious() {
                PlaybackService.DefaultServiceStarter.INSTANCE.startPrevious(appContext);
            }
        });
    }

    @NonNull
    @Override
    public MediaSessionCompat getSession() {
        return session;
    }

    @NonNull
    @Override
    public MediaSessionCompat.Token getSessionToken() {
        return session.getSessionToken();
    }

    @Override
    public void openSession() {
        session.setActive(true);
    }

    @Override
    public void setCallbacks(@NonNull Runnable onMetadataChanged, @NonNull Runnable onStateChanged) {
        this.onMetadataChanged = onMetadataChanged;
        this.onStateChanged = onStateChanged;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlaybackState(int state) {
        playbackState = state;
        session.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(ACTIONS)
                .setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1f)
                .build());
        if (onStateChanged != null) {
            onStateChanged.run();
        }
    }

    @Override
    public void setMetadata(@NonNull MediaMetadataCompat metadata) {
        session.setMetadata(metadata);
        if (onMetadataChanged != null) {
            onMetadataChanged.run();
        }
    }
}
