/*
 * Exposes playback info as an RxJava Observable stream.
 */
package app.player;

import androidx.annotation.NonNull;

import playback.PlaybackInfo;
import io.reactivex.Observable;

public interface PlaybackInfoProvider {
  @NonNull
  Observable<PlaybackInfo> getPlaybackInfo();
}
