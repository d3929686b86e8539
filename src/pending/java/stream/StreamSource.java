package stream;

import android.net.Uri;

import androidx.annotation.NonNull;

import dj.q;
import genre.Conversation;
import player.Artwork;
import player.PlayerState;
import player.TrackInfo;

/**
 * Single station stream.
 */
public interface StreamSource<S extends Conversation> {

  /**
   * Returns a stream of buffered positions.
   */
  @NonNull
  q<Integer> getBufferedPositions();

  /**
   * Returns a source object that represents this {@link StreamSource}.
   */
  @NonNull
  S getSource();

  /**
   * Returns a stream of durations.
   */
  @NonNull
  q<Integer> getDurations();

  /**
   * Returns a stream of volumes.
   */
  @NonNull
  q<Integer> getVolumes();

  /**
   * Returns the stream Uri.
   */
  @NonNull
  Uri getUri();

  /**
   * Returns a stream of images associated with the stream.
   */
  @NonNull
  q<Artwork> getImage();

  /**
   * Returns a stream of player states.
   */
  @NonNull
  q<PlayerState> getPlaybackState();

  /**
   * Returns a stream of miscellaneous events for the stream.
   */
  @NonNull
  q<TrackInfo> getEvents();
}
