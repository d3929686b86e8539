package playlistevents;

/**
 * A change of a local playlist.
 */
public interface PlaylistEvent {
}
