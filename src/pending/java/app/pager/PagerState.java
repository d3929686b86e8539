package app.pager;

import androidx.annotation.NonNull;

import dj.q;
import genre.Conversation;

/**
 * Read side of pager state; each observer is delivered on the scheduler that the implementation
 * picks.
 */
public interface PagerState {
    @NonNull
    q<Integer> observePageCount();

    @NonNull
    q<Integer> observeSelectedIndex();

    @NonNull
    q<Integer> observeScrollOffset();

    @NonNull
    Conversation getDelegate();
}
