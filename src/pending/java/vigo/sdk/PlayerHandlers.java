/*
 * Creates a Handler bound to the player's application looper, so posted work runs there.
 */
package vigo.sdk;

import android.os.Handler;

import com.google.android.exoplayer2.Player;

public class PlayerHandlers {

    public static Handler createLooperHandler(Player player) {
        return new Handler(player.getApplicationLooper());
    }

}
