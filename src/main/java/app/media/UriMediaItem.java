/*
 * Media item source whose behaviour comes entirely from DefaultStreamSource, built from a station,
 * pager state and a stream Uri.
 */
package app.media;

import android.net.Uri;

import androidx.annotation.NonNull;

import app.pager.PagerState;

import music.genre.Station2;

import stream.DefaultStreamSource;

public class UriMediaItem<S extends Station2> extends DefaultStreamSource<S> implements MediaItemSource<S> {

    /**
     * All three arguments pass straight to the superclass.
     */
    public UriMediaItem(@NonNull S station, @NonNull PagerState pagerState, @NonNull Uri streamLink) {
        super(station, pagerState, streamLink);
    }
}
