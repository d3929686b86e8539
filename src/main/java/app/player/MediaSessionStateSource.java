/*
 * Read-only source of media session state: metadata and playback state, each an RxJava Observable
 * that callers subscribe to.
 */
package app.player;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;

import io.reactivex.Observable;

public interface MediaSessionStateSource {
    @NonNull
    Observable<MediaMetadataCompat> getMetadata();

    @NonNull
    Observable<PlaybackStateCompat> getPlaybackState();
}
