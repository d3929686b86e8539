/*
 * Playback operations for clips: play or resume, pause a given clip or whatever is current, read
 * the position, and observe PlaybackState changes.
 */
package player;

import androidx.annotation.NonNull;

import app.station.media.Clip;

import java.io.IOException;

import playback.PlaybackState;

import io.reactivex.Observable;

public interface TrackPlayerContract {

    void pauseTrack(@NonNull Clip item);

    void playTrack(@NonNull Clip item) throws IOException;

    int getPosition();

    @NonNull
    Observable<PlaybackState> getState();

    void pause();
}
