/*
 * Joins the media item type with the mutable stream source contract, nothing added.
 */
package app.media;

import music.genre.Station2;

import stream.MutableStreamSource;

public interface MediaItemSource<S extends Station2> extends MediaItem2<S>, MutableStreamSource<S> {
    // empty
}
