package app.playlist;

import station.LocalStationInfo;
import stream.MutableStreamSource;

/**
 * Adds playlist position control to a mutable stream source.
 */
public interface PlaylistController<S extends LocalStationInfo> extends PlaybackSource<S>, MutableStreamSource<S> {
    void setState(int i, int pos);
    void next();
}
