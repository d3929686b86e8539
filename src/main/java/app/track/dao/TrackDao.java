/*
 * Persistence contract for tracks grouped by station. It updates one track's state or local file
 * URIs and deletes a single track. It reads a station's tracks, with or without a state filter. It
 * can also replace a station's tracks outright or sync them against a fresh list.
 */
package app.track.dao;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.track.LocalTrack2;
import app.track.Track2;

import java.util.List;

public interface TrackDao {

    boolean updateState(int trackId, int state);

    boolean updateLocalFiles(
            int trackId,
            @NonNull Uri localUri,
            @Nullable Uri localIconUri,
            @Nullable Uri localSmallIconUri,
            @Nullable Uri localImageBlurred
    );

    LocalTrack2 deleteTrack(@NonNull LocalTrack2 track);

    @NonNull
    List<LocalTrack2> getTracksByStation(int stationId, int state);

    boolean replaceTracks(@NonNull List<Track2> tracks, int stationId);

    @NonNull
    List<LocalTrack2> getTracksByStationId(int stationId);

    @NonNull
    List<LocalTrack2> syncTracks(@NonNull List<Track2> tracks, int stationId);
}
