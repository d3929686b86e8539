package app.loader;

import androidx.annotation.NonNull;

import app.state.LoadState;
import io.reactivex.Observable;

/**
 * One station's download as its notification follows it: the state now and its changes, between
 * open and close.
 */
public interface LoadSession {

    @NonNull
    LoadState getState();

    @NonNull
    Observable<LoadState> observeStates();

    void open();

    void close();
}
