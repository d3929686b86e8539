/*
 * Releasable that stops playback when closed.
 */
package app.lifecycle;

import androidx.annotation.NonNull;

import app.player.PlayerController;

public class PlayerCloser implements Releasable {

    @NonNull
    private final PlayerController player;

    public PlayerCloser(@NonNull PlayerController player) {
        this.player = player;
    }

    @Override
    public void close() {
        // Only pauses the player; nothing else in it is released, so it can be resumed later.
        player.pause();
    }
}
