/*
 * Persists per-user station state: the last played station and its type, playback progress per
 * station, the favorite tab selection, favorite ids and whether favorites have been used. Station
 * ids are ints everywhere except favorites, which are strings.
 */
package app.stations2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import genre.GenreInfo;

public interface StationPrefs {
  int getLastPlayingStationId();
  
  int getLastPlayingStationType();
  
  void setLastPlaying(int stationId, int stationType);
  
  void clearPlaybackProgress(int stationId);
  
  void savePlaybackProgress(@NonNull GenreInfo state);
  
  @Nullable
  GenreInfo getPlaybackProgress(int stationId);
  
  boolean isFavoriteTabSelected();
  
  void setFavoriteTabSelected(boolean selected);
  
  String[] getFavoriteIds();
  
  void setFavoriteIds(String[] favorites);
  
  boolean hasFavoritesBeenUsed();
  
  void markFavoritesUsed();
}
