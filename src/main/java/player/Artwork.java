package player;

/**
 * A picture a station stream shows.
 */
public interface Artwork {
}
