/*
 * Playback-side StreamSource for a local station type; it adds no members.
 */
package app.playlist;

import localstation.ILocalStation;
import stream.StreamSource;

public interface PlaybackSource<S extends ILocalStation> extends StreamSource<S> {
}
