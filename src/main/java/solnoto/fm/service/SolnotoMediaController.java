/*
 * A process-wide singleton that follows MusicService's media session through a
 * MediaControllerCompat and passes its playback state and metadata on to registered Listener
 * objects. MusicService calls connect after each prepare and disconnect on each stop; connect
 * builds a controller only for a new session token. It also caches the last state and the current
 * Track for direct readers. The track is cleared on pause or stop, and both are cleared on
 * disconnect.
 */
package solnoto.fm.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import java.util.HashSet;
import java.util.Set;

import solnoto.fm.model.Track;
import solnoto.fm.tools.Logger;

/**
 * Callback controller for android.support.v4.media.session.MediaSessionCompat.
 * Receives info from MediaSessionCompat and passes it to registered listeners.
 */
public class SolnotoMediaController extends MediaControllerCompat.Callback {

    /**
     * Survives service restarts for the life of the process; disconnect resets its fields rather
     * than a new instance being made.
     */
    private static SolnotoMediaController singleton = null;

    private static final String TAG = SolnotoMediaController.class.getName();

    private MusicService mService;

    private MediaSessionCompat.Token mSessionToken;

    private MediaControllerCompat mController;

    private PlaybackStateCompat mPlaybackState;

    private Track currentTrack;

    /**
     * Listeners stay registered across connect and disconnect. The set keeps each listener once,
     * and the order of notification is unspecified.
     */
    private Set<Listener> listenersSet = new HashSet<>();

    public static synchronized SolnotoMediaController getInstance() {
        if (singleton == null) {
            synchronized (SolnotoMediaController.class) {
                if (singleton == null) {
                    singleton = new SolnotoMediaController();
                }
            }
        }
        return singleton;
    }

    public PlaybackStateCompat getPlaybackState() {
        return mPlaybackState;
    }

    @Nullable
    public Track getCurrentTrack() {
        return currentTrack;
    }

    /**
     * Adding the same listener twice has no effect. Nothing is replayed to a new listener, so it
     * sees only changes made after it registers.
     */
    public void registerListener(Listener listener) {
        listenersSet.add(listener);
    }

    public void unRegisterListener(Listener listener) {
        listenersSet.remove(listener);
    }


    /**
     * Package-visible, so MusicService can call it. Each call replaces the service reference, and
     * the controller is rebuilt only when the token changed.
     */
    protected void connect(MusicService service) {
        mService = service;
        updateSessionToken();
    }

    /**
     * Unregisters from the current controller and forgets all state, so getPlaybackState and
     * getCurrentTrack return null until the next connect delivers new values.
     */
    protected void disconnect() {
        if (mController != null) {
            mController.unregisterCallback(this);
            mController = null;
        }
        currentTrack = null;
        mPlaybackState = null;
        mService = null;
        mSessionToken = null;
    }

    /**
     * With an unchanged or null token nothing happens, so the repeated connects from each prepare
     * keep a single callback registration. A null mService or a failing controller ends in the
     * catch, leaving the fields as they were.
     */
    private void updateSessionToken() {
        try {
            MediaSessionCompat.Token freshToken = mService.getSessionToken();
            if (freshToken != null &&
                    (mSessionToken == null || !mSessionToken.equals(freshToken))) {
                if (mController != null) {
                    mController.unregisterCallback(this);
                }
                mSessionToken = freshToken;
                mController = new MediaControllerCompat(mService, mSessionToken);
                mController.registerCallback(this);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        if (state == null) {
            return;
        }
        mPlaybackState = state;
        Logger.d(TAG + "Received new playback state - " + state);
        // A paused or stopped session has no current track until the next metadata update fills it
        // again.
        if (state.getState() == PlaybackStateCompat.STATE_PAUSED ||
                state.getState() == PlaybackStateCompat.STATE_STOPPED) {
            currentTrack = null;
        }
        updatePlayerState(state);
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        if (metadata != null) {
            // Two Track objects are made from the same metadata: one is cached for getCurrentTrack
            // and the other goes to the listeners.
            currentTrack = new Track(metadata);
            Logger.d(TAG + "Received new metadata - " + metadata.getDescription());
            final Track track = new Track(metadata);
            updatePlayerMetaData(track);
        }
    }

    @Override
    public void onSessionDestroyed() {
        super.onSessionDestroyed();
        Logger.d(TAG + "Session was destroyed, resetting to the new session token");
        // Tries to attach to a new session. If the service still returns the old token or null,
        // the existing controller stays in place.
        updateSessionToken();
    }

    private void updatePlayerState(PlaybackStateCompat state) {
        if (state != null) {
            for (Listener listener : listenersSet) {
                listener.updatePlayerState(state);
            }
        }
    }

    private void updatePlayerMetaData(Track track) {
        if (track != null) {
            for (Listener listener : listenersSet) {
                listener.updatePlayerMetaData(track);
            }
        }
    }

    /**
     * Both methods are called on every registered listener; a null state or track is never passed
     * on.
     */
    public interface Listener {
        public void updatePlayerState(PlaybackStateCompat state);

        public void updatePlayerMetaData(Track track);
    }

    /**
     * A no-op base class, so a subclass can override only the callback it needs.
     */
    public static class SolnotoMediaControllerListener implements Listener {

        @Override
        public void updatePlayerState(PlaybackStateCompat state) {
        }

        @Override
        public void updatePlayerMetaData(Track track) {

        }
    }
}
