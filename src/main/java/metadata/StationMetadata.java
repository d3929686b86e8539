package metadata;

import androidx.annotation.NonNull;

import playback.PlaybackInfo;

/**
 * The playing station (id and type, 0 local, 1 stream) with its current track.
 */
public class StationMetadata implements PlaybackInfo {

    public final int stationId;
    public final int stationType;
    @NonNull public final TrackMetadata track;

    public StationMetadata(int stationId, int stationType, @NonNull TrackMetadata track) {
        this.stationId = stationId;
        this.stationType = stationType;
        this.track = track;
    }
}
