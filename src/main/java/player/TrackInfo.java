package player;

/**
 * An event a station stream reports, such as a track change.
 */
public interface TrackInfo {
}
