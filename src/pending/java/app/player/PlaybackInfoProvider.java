package app.player;

import androidx.annotation.NonNull;

import playback.PlaybackInfo;
import rx.Observable;

/**
 * Exposes playback info as a stream.
 */
public interface PlaybackInfoProvider {
  @NonNull
  Observable<PlaybackInfo> getPlaybackInfo();
}
