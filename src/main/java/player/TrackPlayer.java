/*
 * Tracks which Clip is loaded in a Player2 engine and publishes each change as a PlaybackState
 * through a BehaviorSubject. The current field is the only shared state: playTrack sets it, the
 * engine's first callback clears it, and both pause methods act only while it is set. Code 1 is
 * emitted on play or resume, 2 on pause, and 0 when a clip is replaced or the engine's first
 * callback fires.
 */
package player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.station.media.Clip;

import audio.Player2;

import java.io.IOException;

import playback.PlaybackState;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public class TrackPlayer implements TrackPlayerContract {

    @NonNull
    private final BehaviorSubject<PlaybackState> stateSubject;
    @NonNull
    private final Player2 playerEngine;
    @Nullable
    private Clip current;

    public TrackPlayer(@NonNull Player2 playerEngine) {
        this.playerEngine = playerEngine;
        // A BehaviorSubject replays the latest state to each new subscriber of getState.
        this.stateSubject = BehaviorSubject.create();
    }

    @Override
    public void pauseTrack(@NonNull Clip item) {
        // Pausing any clip other than the current one does nothing.
        if(current != null && current.equals(item)) {
            stateSubject.onNext(new PlaybackState(current, 2));
            playerEngine.pause();
        }
    }

    @Override
    public void playTrack(@NonNull Clip item) throws IOException {
        // The same clip as current is resumed rather than restarted from the beginning.
        if(current != null && current.equals(item)) {
            stateSubject.onNext(new PlaybackState(item, 1));
            playerEngine.resume();
        } else {
            if(current != null) {
                // The replaced clip is reported with code 0 before the new clip takes over.
                stateSubject.onNext(new PlaybackState(current, 0));
            }
            current = item;
            stateSubject.onNext(new PlaybackState(item, 1));
            // Both callbacks report whatever current holds when they run, which is not necessarily
            // item if another clip was started in between.
            playerEngine.play(item.getUri(), () -> {
                stateSubject.onNext(new PlaybackState(current, 0));
                current = null;
            }, () -> {
                stateSubject.onNext(new PlaybackState(current, 2));
            });
        }
    }

    @Override
    public int getPosition() {
        return playerEngine.getCurrentPosition();
    }

    @NonNull
    @Override
    public Observable<PlaybackState> getState() {
        // hide() keeps callers from casting the result back to the subject and pushing their own
        // states.
        return stateSubject.hide();
    }

    @Override
    public void pause() {
        if(current != null) {
            stateSubject.onNext(new PlaybackState(current, 2));
            playerEngine.pause();
        }
    }
}
