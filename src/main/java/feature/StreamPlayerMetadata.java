package feature;

/**
 * Metadata of an online station's current track.
 */
public interface StreamPlayerMetadata extends StationPlayerMetadata {
}
