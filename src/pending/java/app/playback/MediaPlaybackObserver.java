/*
 * Connects to a media browser service and republishes its session's metadata and playback state as
 * streams. The browser connects in the constructor. Once connected, a media controller is built
 * from the session token, and a callback forwards each change into a BehaviorSubject, so late
 * subscribers receive the latest value. Playback state starts as stopped, while metadata has no
 * value until the session reports one.
 */
package app.playback;

import android.content.ComponentName;
import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import media.PlaybackStateDefaults;

public class MediaPlaybackObserver implements PlaybackSource {

    /**
     * Null until the browser connects, and replaced with a new controller on each onConnected.
     */
    @Nullable
    private MediaControllerCompat controller;
    @NonNull
    private final MediaBrowserCompat browser;
    /**
     * Holds the last forwarded playback state, which is used to drop callbacks whose state code
     * has not changed.
     */
    @Nullable
    private PlaybackStateCompat lastPlaybackState;
    @NonNull
    private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            // Null metadata is dropped, so subscribers keep the previous value.
            if (metadata != null) {
                metadataSubject.onNext(metadata);
            }
        }

        // Only the state code is compared, so a state with the same code but a different position
        // or different actions is not forwarded. Because lastPlaybackState starts null, the first
        // callback always passes, even when it reports STATE_STOPPED like the default.
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            // Only forward actual state transitions
            if (!(lastPlaybackState != null && lastPlaybackState.getState() == state.getState())) {
                lastPlaybackState = state;
                playbackStateSubject.onNext(state);
            }
        }
    };

    @NonNull
    private final BehaviorSubject<MediaMetadataCompat> metadataSubject;
    @NonNull
    private final BehaviorSubject<PlaybackStateCompat> playbackStateSubject;

    public MediaPlaybackObserver(@NonNull final Context context, @NonNull ComponentName service) {
        // Seeded with a stopped state so subscribers receive a value before the browser connects.
        playbackStateSubject = BehaviorSubject.createDefault(PlaybackStateDefaults.create(PlaybackStateCompat.STATE_STOPPED));
        // Has no default, so metadata subscribers wait for the session's first report.
        metadataSubject = BehaviorSubject.create();
        // Suspension and failure are ignored. Both streams stay on their last values, and any
        // earlier controller stays registered.
        MediaBrowserCompat.ConnectionCallback connectionCallback = new MediaBrowserCompat.ConnectionCallback() {
            @Override
            public void onConnected() {
                MediaSessionCompat.Token token = browser.getSessionToken();
                controller = null;
                controller = new MediaControllerCompat(context, token);
                controller.registerCallback(controllerCallback);
            }

            @Override
            public void onConnectionSuspended() {

            }

            @Override
            public void onConnectionFailed() {

            }
        };
        // MediaBrowserCompat.connect returns before the connection exists and onConnected runs
        // later, which is why browser is already assigned when the callback reads it.
        browser = new MediaBrowserCompat(context, service, connectionCallback, null);
        browser.connect();
        lastPlaybackState = null;
    }

    @NonNull
    @Override
    public Observable<PlaybackStateCompat> observePlaybackState() {
        return playbackStateSubject.E();
    }

    @NonNull
    @Override
    public Observable<MediaMetadataCompat> observeMetadata() {
        return metadataSubject.E();
    }
}
