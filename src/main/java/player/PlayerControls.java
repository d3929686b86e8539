/*
 * Contract for reading the current track's title, artist and item, and for play, pause, stop and
 * skip. skip's boolean picks the direction.
 */
package player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import plan.PlanStep;

public interface PlayerControls {

  @NonNull
  String getTrackTitle();

  @Nullable
  PlanStep getCurrentTrack();

  void play();

  void pause();

  @NonNull
  String getTrackArtist();

  void skip(boolean state);

  void stop();
}
