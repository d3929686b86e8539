/*
 * Joins playback and mutable stream access with setting, advancing and re-announcing the playlist
 * position.
 */
package app.playlist;

import localstation.ILocalStation;
import stream.MutableStreamSource;

public interface PlaylistController<S extends ILocalStation> extends PlaybackSource<S>, MutableStreamSource<S> {
    void setState(int i, int pos);
    void next();
    void refresh();
}
