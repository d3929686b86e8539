package interactor;

import androidx.annotation.NonNull;

import java.util.List;

import task.FadeInValue;

/**
 * Runs the playback tasks the service hands over, one after another, on the app's audio player.
 */
public interface ChangeListener {

    /**
     * Resumes the current task; false when there is none.
     */
    boolean play();

    /**
     * Pauses the current task; false when there is none.
     */
    boolean pause();

    void stop();

    void setVolume(float volume);

    /**
     * Replaces the running tasks and starts the first one.
     */
    void playTasks(@NonNull List<FadeInValue> tasks);

    /**
     * Rebuilds the current task's metadata, e.g. after its favourite state changed.
     */
    void update();
}
