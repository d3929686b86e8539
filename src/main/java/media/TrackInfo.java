package media;

import android.net.Uri;

/**
 * The track now playing on a station.
 */
public interface TrackInfo {

  String getArtist();

  String getTitle();

  /**
   * The track's cover; null, as here, when it has none.
   */
  default Uri getCoverUri() {
    return null;
  }

  /**
   * Whether the listener has added the track to favourites; a track is not one unless it says so.
   */
  default boolean isFavorite() {
    return false;
  }
}
