/*
 * Declares a single source of station metadata as a reactive stream for subscribers.
 */
package app.playback;

import androidx.annotation.NonNull;

import io.reactivex.Observable;

import metadata.StationMetadata;

public interface MetadataSource {

    @NonNull
    Observable<StationMetadata> observeStationMetadata();

}
