/*
 * Declares a marker interface that inherits the ExoPlayer Player.Listener callbacks and adds none.
 */
package vigo.sdk;

import com.google.android.exoplayer2.Player;

public interface ExoPlayerListener extends Player.Listener {}
