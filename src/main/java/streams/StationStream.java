package streams;

import state.StateHolder;

/**
 * The current list of stations or playlists, and its changes.
 */
public interface StationStream<T> extends StateHolder<T> {
}
