/*
 * Declares a source that exposes media session playback state and media metadata as two separate
 * reactive streams for subscribers to observe.
 */
package app.playback;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;

import io.reactivex.Observable;

public interface PlaybackSource {

    @NonNull
    Observable<PlaybackStateCompat> observePlaybackState();

    @NonNull
    Observable<MediaMetadataCompat> observeMetadata();

}
