package task;

import androidx.annotation.NonNull;

import player2.AudioPlayer;
import session.SessionStorage;

/**
 * One playback task (a stream station or a local track) run by the task player.
 */
public interface FadeInValue {

    /**
     * Starts the task on the player; onComplete runs once the task has played to its end.
     */
    void perform(@NonNull AudioPlayer player, @NonNull SessionStorage session, @NonNull Runnable onComplete);

    void play();

    void pause();

    /**
     * Stops the task and detaches it from the player and the session.
     */
    void finish();

    void updateMetadata();
}
