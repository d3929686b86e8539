/*
 * Forwards each player error to a callback as an ExoPlaybackException. An exception thrown by the
 * cast or by the callback is logged and not rethrown into the player's listener dispatch.
 */
package player2;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;

import app.functional.Consumer2;

import logging.Logger;

class PlayerErrorCallback implements Player.Listener {

  final ExoAudioPlayer player;
  final Consumer2     callback;

  PlayerErrorCallback(ExoAudioPlayer player, Consumer2 callback) {
    this.player = player;
    this.callback = callback;
  }

  @Override
  public void onPlayerError(@NonNull PlaybackException playbackException) {
    try {
      callback.accept((ExoPlaybackException) playbackException);
    } catch (Exception e) {
      Logger.log(e);
    }
  }
}
