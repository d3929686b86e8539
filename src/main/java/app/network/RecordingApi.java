/*
 * Asynchronous operations, each an RxJava Single with one result, to list recordings, upload one
 * track entry, and fetch card details by URL.
 */
package app.network;

import androidx.annotation.NonNull;

import io.reactivex.Single;

import java.util.List;

import app.track2.ArtworkRef;
import app.track2.CardDetails;
import app.track2.TrackDetails;
import app.track2.TrackEntry;

public interface RecordingApi {

    @NonNull
    Single<List<TrackDetails>> listRecordings();

    @NonNull
    Single<ArtworkRef> uploadRecording(@NonNull TrackEntry track);

    @NonNull
    Single<CardDetails> getCard(@NonNull String cardUrl);
}
