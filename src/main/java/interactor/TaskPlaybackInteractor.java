package interactor;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import player2.AudioPlayer;
import session.SessionStorage;
import task.FadeInValue;

/**
 * Plays the service's tasks in order on one audio player; after the last one it starts again from
 * the first.
 */
public class TaskPlaybackInteractor implements ChangeListener {

    @NonNull
    private final AudioPlayer player;
    @NonNull
    private final SessionStorage session;
    @NonNull
    private final List<FadeInValue> tasks = new ArrayList<>();
    @NonNull
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    @Nullable
    private FadeInValue current;
    private int index;

    public TaskPlaybackInteractor(@NonNull AudioPlayer player, @NonNull SessionStorage session) {
        this.player = player;
        this.session = session;
    }

    @Override
    public boolean play() {
        if (current == null) {
            return false;
        }
        current.play();
        return true;
    }

    @Override
    public boolean pause() {
        if (current == null) {
            return false;
        }
        current.pause();
        return true;
    }

    @Override
    public void stop() {
        finishCurrent();
        tasks.clear();
        session.setPlaybackState(PlaybackStateCompat.STATE_STOPPED);
    }

    @Override
    public void setVolume(float volume) {
        player.setVolume(volume);
    }

    @Override
    public void playTasks(@NonNull List<FadeInValue> newTasks) {
        finishCurrent();
        tasks.clear();
        tasks.addAll(newTasks);
        index = 0;
        performCurrent();
    }

    @Override
    public void update() {
        if (current != null) {
            current.updateMetadata();
        }
    }

    private void performCurrent() {
        if (tasks.isEmpty()) {
            return;
        }
        final FadeInValue task = tasks.get(index);
        current = task;
        // Tasks may finish on a timer thread; the queue moves on on the main thread.
        task.perform(player, session, () -> mainHandler.post(() -> onTaskComplete(task)));
    }

    private void onTaskComplete(@NonNull FadeInValue task) {
        // A task that was already replaced must not move the queue on.
        if (task != current) {
            return;
        }
        finishCurrent();
        index = (index + 1) % tasks.size();
        performCurrent();
    }

    private void finishCurrent() {
        if (current != null) {
            FadeInValue finishing = current;
            current = null;
            finishing.finish();
        }
    }
}
