/*
 * Builds a Handler on the player's application looper, so posted tasks run on the thread the
 * player is accessed from.
 */
package vigo.sdk;

import android.os.Handler;

import com.google.android.exoplayer2.Player;

public class PlayerHandlerFactory {



    public static Handler createHandler(Player player) {
        return new Handler(player.getApplicationLooper());
    }

}
