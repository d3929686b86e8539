package playback;

/**
 * What is playing: the station and its current track, as read from the media session.
 */
public interface PlaybackInfo {
}
