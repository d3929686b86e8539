package media;

/**
 * Playback of a station together with the state of its player.
 */
public interface PlayerStatus {

  PlaybackState getPlaybackInfo();

  PlayerState getPlayer();
}
