package app.player;

import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;

import rx.Maybe;
import rx.Observable;
import rx.Single;

import favorites.FavoriteTrackInfo;
import genre.Conversation;
import genre.GenreInfo;
import media.StreamTrack2;
import model.Station2;
import playback.Player;
import app.playback3.LocalStationResolver;
import app.playback3.StationManagerApi;
import app.playback3.StreamStationResolver;

/**
 * Playback commands and state streams that the player layer builds on.
 */
public interface PlayerControls extends PlaybackInfoProvider {
  @NonNull
  Single<Boolean> login(@NonNull String login, @NonNull String password);
  
  /**
   * The Maybe may complete without emitting a value.
   */
  @NonNull
  Maybe<Boolean> prepare(@NonNull FavoriteTrackInfo trackInfo, int position);
  
  Observable<Boolean> observeLoading();
  
  @NonNull
  Player createPlayer(@NonNull Station2 station);
  
  /**
   * Both this method and savePlaybackState act on stored progress for a station.
   */
  void clearPlaybackState(int stationId);
  
  void savePlaybackState(@NonNull GenreInfo state);
  
  void setQueue(@NonNull Conversation queue);
  
  /**
   * This must be called before playback that depends on the resolvers.
   */
  void bindSession(@NonNull StationManagerApi stationManager, @NonNull LocalStationResolver localResolver, @NonNull StreamStationResolver streamResolver);
  
  /**
   * After release, the controls are not meant to be used again.
   */
  void release();
  
  @NonNull
  Observable<StreamTrack2> getTracksFor(@NonNull Conversation queue);
  
  @NonNull
  Observable<PlaybackStateCompat> getPlaybackState();
  
  void skipNext();
  
  void skipPrevious();
  
  void pause();
  
  void stop();
  
  /**
   * Repeat mode and seek are set for one station, given by its id.
   */
  void setRepeatMode(int stationId, int mode);
  
  void seekTo(int stationId, int position);
}
