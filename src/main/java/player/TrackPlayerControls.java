/*
 * Control surface over a clip queue and a player: stop and get the finished Clip, peek the next
 * one, prepare the next with a load callback, and observe or drop the current one.
 */
package player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.station.media.Clip;

import java.io.IOException;

import io.reactivex.Maybe;

public interface TrackPlayerControls {

    @Nullable
    Clip stopTrack();

    @Nullable
    Clip peekTrack();

    void stopPlayback();

    void prepareNext(@NonNull TrackCallback callback) throws IOException;

    Maybe<Clip> observeCurrent();

    void removeCurrent();

    interface TrackCallback {
        void onLoaded(@NonNull Clip item);
    }
}
