package stream;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import app.stream.StreamTrack2;
import app.stream.StreamTracks;

/**
 * Current tracks keyed by station id.
 */
public class StationTracks implements StreamTracks {

    @NonNull
    private final Map<Integer, StreamTrack2> tracks;

    public StationTracks(@NonNull Map<Integer, StreamTrack2> tracks) {
        this.tracks = tracks;
    }

    @Nullable
    @Override
    public StreamTrack2 getTrackList(int stationId) {
        return tracks.get(stationId);
    }
}
