package tracklist;

/**
 * The tracks a station has played.
 */
public interface TrackList {
}
