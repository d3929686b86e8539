/*
 * Player command surface that PlayerController builds on: session setup, login, preparing favorite
 * tracks, the queue, per-station saved state and transport commands. RxJava return types carry the
 * async results: login yields one Boolean, prepare a Maybe that may finish empty, and
 * observeLoading a stream of flags. It extends PlaybackInfoProvider, so every implementation also
 * publishes PlaybackInfo.
 */
package app.player;

import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import track.FavoriteTrackInfo;
import genre.GenreInfo;
import app.stream.StreamTrack2;
import music.genre.Station2;
import streamstation.IStreamStation;
import metadata.StationStreamUri;
import app.playback3.LocalStationResolver;
import app.playback3.StationManagerApi;
import app.playback3.StreamStationResolver;

public interface PlayerControls extends PlaybackInfoProvider {
  @NonNull
  Single<Boolean> login(@NonNull String login, @NonNull String password);
  
  @NonNull
  Maybe<Boolean> prepare(@NonNull FavoriteTrackInfo trackInfo, int position);
  
  Observable<Boolean> observeLoading();
  
  @NonNull
  StationStreamUri createPlayer(@NonNull IStreamStation station);
  
  void clearPlaybackState(int stationId);
  
  void savePlaybackState(@NonNull GenreInfo state);
  
  void setQueue(@NonNull Station2 queue);
  
  /**
   * The station manager and both resolvers are supplied together in one call.
   */
  void bindSession(@NonNull StationManagerApi stationManager, @NonNull LocalStationResolver localResolver, @NonNull StreamStationResolver streamResolver);
  
  void release();
  
  @NonNull
  Observable<StreamTrack2> getTracksFor(@NonNull Station2 queue);
  
  @NonNull
  Observable<PlaybackStateCompat> getPlaybackState();
  
  void skipNext();
  
  void skipPrevious();
  
  void pause();
  
  void stop();
  
  /**
   * Repeat mode and seeking both target a station by its id.
   */
  void setRepeatMode(int stationId, int mode);
  
  void seekTo(int stationId, int position);
}
