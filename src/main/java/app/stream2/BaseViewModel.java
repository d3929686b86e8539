/*
 * Declares what a station view binds to: loading state, station id, name and favorite flag, and
 * observable fields for track info, cover, player state, position, buffered progress and quality,
 * on top of the lifecycle from LifecycleModel.
 */
package app.stream2;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.LiveData;

import model.LifecycleModel;

import media.Artwork;
import media.PlaybackState;
import media.PlayerState;
import media.TrackInfo;

public interface BaseViewModel extends LifecycleModel {

  @NonNull
  LiveData<Boolean> isLoading();

  @NonNull
  ObservableInt getBufferedProgress();

  int getStationId();

  Boolean isFavorite();

  @NonNull
  ObservableField<TrackInfo> getPlaybackStatus();

  @NonNull
  String getStationName();

  @NonNull
  ObservableField<Artwork> getCover();

  @NonNull
  ObservableField<PlayerState> getPlayerState();

  @NonNull
  ObservableInt getPosition();

  @NonNull
  ObservableField<PlaybackState> getQuality();
}
