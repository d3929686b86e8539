package stream;

import android.net.Uri;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import music.genre.Station2;
import media.Artwork;
import media.PlayerState;
import media.TrackInfo;

/**
 * Single station stream.
 */
public interface StreamSource<S extends Station2> {

  /**
   * Returns a stream of buffered positions.
   */
  @NonNull
  Observable<Integer> getBufferedPositions();

  /**
   * Returns a source object that represents this {@link StreamSource}.
   */
  @NonNull
  S getSource();

  /**
   * Returns a stream of durations.
   */
  @NonNull
  Observable<Integer> getDurations();

  /**
   * Returns a stream of volumes.
   */
  @NonNull
  Observable<Integer> getVolumes();

  /**
   * Returns the stream Uri.
   */
  @NonNull
  Uri getUri();

  /**
   * Returns a stream of images associated with the stream.
   */
  @NonNull
  Observable<Artwork> getImage();

  /**
   * Returns a stream of player states.
   */
  @NonNull
  Observable<PlayerState> getPlaybackState();

  /**
   * Returns a stream of miscellaneous events for the stream.
   */
  @NonNull
  Observable<TrackInfo> getEvents();
}
