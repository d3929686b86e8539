/*
 * Extends PlayerControls with queue and track access. It covers observing the current Station2
 * queue, moving within it, looking up stream sources by position and type, reading the playback
 * state code and now-playing stream, and starting playback of a TrackInfo. Every position
 * parameter here is paired with an int type.
 */
package app.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Observable;

import music.genre.Station2;
import localstation.ILocalStation;
import app.playlist.PlaybackSource;
import stream.StreamSource;
import streams.StationStream;
import media.TrackInfo;

public interface PlayerController extends PlayerControls {
  @NonNull
  Observable<Station2> getQueueObservable();
  
  void setQueuePosition(int position, int type);
  
  @Nullable
  StreamSource getCurrentTrack();
  
  int getCurrentPlaybackState();
  
  @NonNull
  StationStream<PlaybackSource<ILocalStation>> getNowPlaying();
  
  @Nullable
  StreamSource findTrack(int position, int type);
  
  void play(@NonNull TrackInfo trackInfo, int position, int type, @NonNull String source);
}
