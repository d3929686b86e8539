package metadata;

/**
 * What the playback session reports about the station now playing and its track.
 */
public interface StationMetadata {
}
