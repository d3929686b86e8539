package stream;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import localstation.ILocalStation;
import app.media.MediaItemSource;
import app.playlist.PlaylistController;
import music.genre.Station2;

/**
 * Adds the operations that change stations, playlists and the current listener.
 */
public interface StationManager extends StationReader {

  void setListener(@NonNull StreamSource listener);

  /**
   * Returns {@link MediaItemSource} instance for a station with given id.
   */
  @Nullable
  MediaItemSource<Station2> getStation(int stationId);

  /**
   * Replaces all the existing stations with the given ones.
   */
  void replaceStations(@NonNull List<MediaItemSource<Station2>> stations);

  /**
   * Adds the item or replaces one with the same id.
   */
  void putPlaylistItem(@NonNull PlaylistController<ILocalStation> item);

  void replacePlaylist(@NonNull List<PlaylistController<ILocalStation>> playlist);

  /**
   * Has no effect when no item has the given id.
   */
  void removePlaylistItem(int localPlaylistId);

  @Nullable
  PlaylistController<ILocalStation> getPlaylistItem(int localPlayListId);
}
