package app.playback;

import androidx.annotation.NonNull;

import java.util.Date;

import app.player.MediaSessionStateSource;
import app.stream.StreamTracks;
import io.reactivex.Observable;

/**
 * The player's session state, plus the stations' current tracks from the playlist.
 */
public interface PlayerSource extends MediaSessionStateSource {

    /**
     * When the playlist last changed.
     */
    @NonNull
    Observable<Date> getLastUpdate();

    @NonNull
    Observable<StreamTracks> getCurrentTracks();

    /**
     * Runs the command once the connection is back.
     */
    void sendCommand(@NonNull Runnable command);
}
