/*
 * Exposes three read-only values for a track: an index, a count and a long timestamp.
 */
package music.genre;

public interface TrackInfo {

    int getIndex();

    int getCount();

    long getTimestamp();
}
