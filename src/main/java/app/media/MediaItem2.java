/*
 * Station-typed stream source used as a media item; declares no members.
 */
package app.media;

import music.genre.Station2;

import stream.StreamSource;

public interface MediaItem2<S extends Station2> extends StreamSource<S> {
    // empty
}
