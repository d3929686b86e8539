package media;

/**
 * The track now playing on a station.
 */
public interface TrackInfo {

  String getArtist();

  String getTitle();
}
