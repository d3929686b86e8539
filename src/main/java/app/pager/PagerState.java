/*
 * Read-only pager state: streams of page count, selected index and scroll offset, plus a Station2
 * delegate.
 */
package app.pager;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import music.genre.Station2;

public interface PagerState {
    @NonNull
    Observable<Integer> observePageCount();

    @NonNull
    Observable<Integer> observeSelectedIndex();

    @NonNull
    Observable<Integer> observeScrollOffset();

    @NonNull
    Station2 getDelegate();
}
