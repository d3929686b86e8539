package app.stream;

import androidx.annotation.NonNull;

import media.StreamTrack2;

/**
 * The tracks all stations are playing now, as last loaded from the playlist.
 */
public interface StreamTracks {

    @NonNull
    StreamTrack2 findForStation(int stationId);
}
