/*
 * Mirrors a media session's metadata and playback state as RxJava streams. The constructor starts
 * an asynchronous MediaBrowserCompat connection. Once it connects, a MediaControllerCompat is
 * built from the session token and the shared callback is registered on it. That callback pushes
 * into two BehaviorSubjects, which getMetadata and getPlaybackState expose read-only, so late
 * subscribers get the latest value.
 */
package app.player;

import android.content.ComponentName;
import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.Observable;
import util.PlaybackStates;

public class MediaSessionClient implements MediaSessionStateSource {
    @NonNull
    private final MediaBrowserCompat browser;

    /**
     * Null until onConnected runs, and replaced on each connect.
     */
    @Nullable private MediaControllerCompat controller;

    /**
     * Feeds the subjects declared below. It reads them only when a session event arrives, which is
     * after construction, so their later declaration is fine.
     */
    @NonNull
    private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            // Null metadata is dropped, so subscribers only receive real values.
            if (metadata != null) {
                metadataSubject.onNext(metadata);
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            if (state == null) {
                return;
            }
            // Only a change of the getState() code gets through. A new object with the same code,
            // such as a position update while still playing, is dropped. lastPlaybackState holds
            // the last emitted state for this comparison.
            if (lastPlaybackState != null && lastPlaybackState.getState() == state.getState()) {
                return;
            }
            lastPlaybackState = state;
            playbackStateSubject.onNext(state);
        }
    };

    /**
     * Seeded with PlaybackStates.create(1) so subscribers get a state at once, before any
     * connection.
     */
    @NonNull private final BehaviorSubject<PlaybackStateCompat> playbackStateSubject = BehaviorSubject.createDefault(PlaybackStates.create(1));
    /**
     * No initial value: subscribers see nothing until the session reports metadata, then get the
     * most recent one.
     */
    @NonNull private final BehaviorSubject<MediaMetadataCompat> metadataSubject = BehaviorSubject.create();
    @Nullable private PlaybackStateCompat lastPlaybackState;

    public MediaSessionClient(@NonNull final Context context, @NonNull ComponentName componentName) {
        browser = new MediaBrowserCompat(context, componentName, new MediaBrowserCompat.ConnectionCallback() {
            @Override
            public void onConnected() {
                // The session token is only available once the browser is connected, which is why
                // the controller is built here and not in the constructor.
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
        }, null);
        // connect() returns at once, and onConnected above is called later.
        browser.connect();
        lastPlaybackState = null;
    }

    @Override
    @NonNull
    public Observable<MediaMetadataCompat> getMetadata() {
        // hide() keeps callers from casting back to the subject and pushing values.
        return metadataSubject.hide();
    }

    @Override
    @NonNull
    public Observable<PlaybackStateCompat> getPlaybackState() {
        return playbackStateSubject.hide();
    }
}
