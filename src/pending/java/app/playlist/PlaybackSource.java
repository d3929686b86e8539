package app.playlist;

import station.LocalStationInfo;
import stream.StreamSource;

/**
 * Stream source type used where a player only needs to play a station.
 */
public interface PlaybackSource<S extends LocalStationInfo> extends StreamSource<S> {
}
