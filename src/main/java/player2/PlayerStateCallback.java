/*
 * Passes each playback state the player reports, without playWhenReady, to a callback, logging
 * rather than rethrowing any exception it throws.
 */
package player2;

import com.google.android.exoplayer2.Player;

import app.functional.Consumer2;

import logging.Logger;

class PlayerStateCallback implements Player.Listener {

  final ExoAudioPlayer player;
  final Consumer2 callback;

  PlayerStateCallback(ExoAudioPlayer player, Consumer2 callback) {
    this.player = player;
    this.callback = callback;
  }

  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    try {
      callback.accept(playbackState);
    } catch (Exception e) {
      Logger.log(e);
    }
  }
}
