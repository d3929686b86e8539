/*
 * Implements PlayerControls over a PlayerSource, with an AdSession tracking play state and a
 * ReadableStore of artist keys. getCurrentTrack returns the queue's item only when
 * checkAdConditions passes. skip moves through the queue and falls back to the default queue.
 * play, pause and stop only notify the ad session.
 */
package player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.AdSession;
import playback.PlayerSource;
import playlist.Queue;
import app.prefs.ReadableStore;
import tracks.Track2;

public class PlayerControlsImpl implements PlayerControls {

  @NonNull
  private final PlayerSource playerState;
  @NonNull
  private final ReadableStore rules;
  @NonNull
  private final AdSession adCounter;

  public PlayerControlsImpl(@NonNull PlayerSource playerState, @NonNull ReadableStore rules, @NonNull AdSession adCounter) {
    this.playerState = playerState;
    this.rules = rules;
    this.adCounter = adCounter;
    // The ad session receives the player's settings once, at construction.
    this.adCounter.applySettings(playerState.getSettings());
  }

  private boolean checkAdConditions() {
    boolean isRuleBlocked = this.rules.hasKey(this.playerState.getArtist());
    // True when ads are enabled and available, the session allows one, and the artist has no store
    // entry. Independently of all that, it is also true whenever the current queue is a different
    // object from the default queue.
    return (this.playerState.isAdEnabled() && this.playerState.isAdAvailable() && this.adCounter.canShow() && !isRuleBlocked)
      || this.playerState.getCurrentQueue() != this.playerState.getDefaultQueue();
  }

  public boolean isAdReady() {
    return this.checkAdConditions();
  }

  @Override
  @NonNull
  public String getTrackTitle() {
    return this.playerState.getTitle();
  }

  @Nullable
  @Override
  public Track2 getCurrentTrack() {
    // Returns null whenever the condition check fails.
    return this.isAdReady() ? this.playerState.getCurrentQueue().getItem() : null;
  }

  @Override
  public void play() {
    this.adCounter.onPlay();
  }

  @Override
  public void pause() {
    this.adCounter.onPause();
  }

  @Override
  @NonNull
  public String getTrackArtist() {
    return this.playerState.getArtist();
  }

  @Override
  public void skip(boolean trackEnd) {
    Queue<Track2> q;
    if (trackEnd) {
      q = this.playerState.getCurrentQueue().next();
    } else {
      q = this.playerState.getCurrentQueue().previous();
    }

    // When next() or previous() returns null, playback falls back to the default queue.
    q = q == null ? this.playerState.getDefaultQueue() : q;
    this.playerState.setQueue(q);
  }

  @Override
  public void stop() {
    // Only deactivates the ad session; the queue is left untouched.
    this.adCounter.setActive(false);
  }
}
