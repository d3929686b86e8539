/*
 * Interface that adds nothing to ExoPlayer's Player.Listener callbacks.
 */
package vigo.sdk;

import com.google.android.exoplayer2.Player;

public interface PlayerEventListener extends Player.Listener {

}
