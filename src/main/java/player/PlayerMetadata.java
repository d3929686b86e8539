package player;

/**
 * What the session metadata is built from: a station with its current track.
 */
public interface PlayerMetadata {
}
