package app.stream;

import androidx.annotation.Nullable;

/**
 * The current track of every stream station (the backend's playlist).
 */
public interface StreamTracks {

    @Nullable
    StreamTrack2 getTrackList(int stationId);
}
