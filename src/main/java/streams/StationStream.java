package streams;

import androidx.annotation.NonNull;

import io.reactivex.Observable;

/**
 * The current value of a list of stations or playlists, and its changes.
 */
public interface StationStream<T> {

    @NonNull
    Observable<T> observe();
}
