package app.network;

import androidx.annotation.NonNull;

import dj.l_2;

import java.util.List;

import app.track2.ArtworkRef;
import app.track2.TrackDetails;
import app.track2.TrackEntry;

/**
 * Lists and uploads recordings. Failures are reported through the returned stream.
 */
public interface RecordingApi {

    @NonNull
    l_2<List<TrackDetails>> listRecordings();

    @NonNull
    l_2<ArtworkRef> uploadRecording(@NonNull TrackEntry track);
}
